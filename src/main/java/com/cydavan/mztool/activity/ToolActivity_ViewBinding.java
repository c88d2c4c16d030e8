/*
 * Connects ToolActivity's view fields to the views with matching ids, and later clears them. The
 * one-argument constructor searches the activity window's decor view, so the layout must already
 * be set. Each lookup goes through ButterKnife's required-view helpers, which throw if an id is
 * missing or if a typed view has another class. unbind nulls the same six fields and the stored
 * target, so a second call throws.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class ToolActivity_ViewBinding implements Unbinder {
    private ToolActivity target;

    public ToolActivity_ViewBinding(ToolActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public ToolActivity_ViewBinding(ToolActivity target, View view) {
        this.target = target;
        // toolbar is looked up as a plain View, while the other five are cast to the class that is
        // passed in.
        target.toolbar = Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'");
        target.ll_left = Utils.findRequiredViewAsType(view, R.id.ll_left, "field 'll_left'", LinearLayout.class);
        target.center_title = Utils.findRequiredViewAsType(view, R.id.center_title, "field 'center_title'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.part_nomsg_parentview = Utils.findRequiredViewAsType(view, R.id.part_nomsg_parentview, "field 'part_nomsg_parentview'", LinearLayout.class);
        target.tv_intro = Utils.findRequiredViewAsType(view, R.id.tv_intro, "field 'tv_intro'", TextView.class);
    }

    @Override
    public void unbind() {
        ToolActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbar = null;
            target.ll_left = null;
            target.center_title = null;
            target.recyclerview = null;
            target.part_nomsg_parentview = null;
            target.tv_intro = null;
        }
    }
}
