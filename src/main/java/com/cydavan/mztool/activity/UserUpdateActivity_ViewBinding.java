/*
 * Connects UserUpdateActivity's seventeen view fields to the views with matching ids, and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, so the
 * activity's layout must already be set. Each lookup uses ButterKnife's required-view helpers,
 * which throw when an id is missing or when a typed view has another class.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.imageview.RoundedImageView;

public class UserUpdateActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private UserUpdateActivity target;

    public UserUpdateActivity_ViewBinding(UserUpdateActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public UserUpdateActivity_ViewBinding(UserUpdateActivity target, View view) {
        this.target = target;
        // toolbar and viewliensex are bound as plain Views, and the rest are cast to the class
        // that is passed in. The activity uses viewliensex only for its screen position and
        // toolbar only for the immersion bar.
        target.toolbar = Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'");
        target.ll_left = Utils.findRequiredViewAsType(view, R.id.ll_left, "field 'll_left'", LinearLayout.class);
        target.center_title = Utils.findRequiredViewAsType(view, R.id.center_title, "field 'center_title'", TextView.class);
        target.user_head = Utils.findRequiredViewAsType(view, R.id.user_head, "field 'user_head'", RoundedImageView.class);
        target.edit_nickname = Utils.findRequiredViewAsType(view, R.id.edit_nickname, "field 'edit_nickname'", EditText.class);
        target.rl_sex = Utils.findRequiredViewAsType(view, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
        target.tv_sex = Utils.findRequiredViewAsType(view, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.et_content = Utils.findRequiredViewAsType(view, R.id.et_content, "field 'et_content'", EditText.class);
        target.tv_words = Utils.findRequiredViewAsType(view, R.id.tv_words, "field 'tv_words'", TextView.class);
        target.tv_save = Utils.findRequiredViewAsType(view, R.id.tv_save, "field 'tv_save'", TextView.class);
        target.img_delete = Utils.findRequiredViewAsType(view, R.id.img_delete, "field 'img_delete'", ImageView.class);
        target.viewliensex = Utils.findRequiredView(view, R.id.viewliensex, "field 'viewliensex'");
        target.img_angle_right = Utils.findRequiredViewAsType(view, R.id.img_angle_right, "field 'img_angle_right'", ImageView.class);
        target.scrollview = Utils.findRequiredViewAsType(view, R.id.scrollview, "field 'scrollview'", ScrollView.class);
        target.ll_parentview = Utils.findRequiredViewAsType(view, R.id.ll_parentview, "field 'll_parentview'", LinearLayout.class);
        target.part_nonetwork_parentview = Utils.findRequiredViewAsType(view, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
        // The field name differs from the id: btn_reload gets the part_nonetwork_reload view,
        // which reruns initData when tapped.
        target.btn_reload = Utils.findRequiredViewAsType(view, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nulls the stored target first, then every field the constructor set. A second call finds
        // target null and throws.
        UserUpdateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbar = null;
            target.ll_left = null;
            target.center_title = null;
            target.user_head = null;
            target.edit_nickname = null;
            target.rl_sex = null;
            target.tv_sex = null;
            target.et_content = null;
            target.tv_words = null;
            target.tv_save = null;
            target.img_delete = null;
            target.viewliensex = null;
            target.img_angle_right = null;
            target.scrollview = null;
            target.ll_parentview = null;
            target.part_nonetwork_parentview = null;
            target.btn_reload = null;
        }
    }
}
