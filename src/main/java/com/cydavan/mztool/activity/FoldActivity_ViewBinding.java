/*
 * Butter Knife view binding for FoldActivity: it looks up each required view by id and stores it
 * in the activity's fields, and unbind clears them again.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class FoldActivity_ViewBinding implements Unbinder {
    private FoldActivity target;

    public FoldActivity_ViewBinding(FoldActivity target) {
        // Binds against the window's decor view, so it needs the content layout to be set already.
        this(target, target.getWindow().getDecorView());
    }

    public FoldActivity_ViewBinding(FoldActivity target, View source) {
        this.target = target;

        // The findRequiredView helpers fail when an id is absent from the source view tree; the
        // AsType forms also check the view's class.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
        target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'",
                TextView.class);
        target.tv_path = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tv_path'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'",
                RecyclerView.class);

        target.tv_pre_path = Utils.findRequiredViewAsType(source, R.id.tv_pre_path, "field 'tv_pre_path'",
                TextView.class);

        target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);

    }

    @Override
    public void unbind() {
        FoldActivity target = this.target;
        // A second unbind throws IllegalStateException, because target was set to null on the
        // first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.ll_left = null;
        target.center_title = null;
        target.tv_path = null;
        target.recyclerview = null;
        target.tv_pre_path = null;
        target.tv_ok = null;

    }
}
