/*
 * Binds TagsActivity's toolbar and its left and right controls by id under a root view, and unbind
 * nulls them again, following ButterKnife's Unbinder contract.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class TagsActivity_ViewBinding implements Unbinder {
    private TagsActivity target;

    /**
     * Searches from the window's decor view, so the content view must already be set.
     */
    public TagsActivity_ViewBinding(TagsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TagsActivity_ViewBinding(TagsActivity target, View source) {
        this.target = target;

        // A missing id or a wrong widget type throws IllegalStateException naming the quoted
        // field.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
        target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
        target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    }

    @Override
    public void unbind() {
        TagsActivity target = this.target;
        // Nulling target first makes a repeated unbind throw rather than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.ll_left = null;
        target.center_title = null;
        target.ll_right = null;
        target.tv_right = null;
    }
}
