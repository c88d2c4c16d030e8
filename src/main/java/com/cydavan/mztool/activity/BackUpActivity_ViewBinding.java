/*
 * Binds BackUpActivity's six view fields to their layout views and releases them. The one-argument
 * constructor searches the window's decor view; the other looks up each id in source and fails if
 * a required view is absent or has the wrong type. unbind then nulls those same fields.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class BackUpActivity_ViewBinding implements Unbinder {
  private BackUpActivity target;

  public BackUpActivity_ViewBinding(BackUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BackUpActivity_ViewBinding(BackUpActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.part_nomsg_parentview = Utils.findRequiredViewAsType(source, R.id.part_nomsg_parentview, "field 'part_nomsg_parentview'", LinearLayout.class);
    target.tv_intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tv_intro'", TextView.class);
  }

  @Override
  public void unbind() {
    BackUpActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.ll_right = null;
    target.recyclerview = null;
    target.part_nomsg_parentview = null;
    target.tv_intro = null;
  }
}
