/*
 * Binds each view field of ChapterImportActivity by looking it up by id in a source view, and
 * unbinding sets them all back to null. The one-argument constructor uses the window's decor view
 * as the source, so the activity's layout must already be set.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class ChapterImportActivity_ViewBinding implements Unbinder {
  private ChapterImportActivity target;

  public ChapterImportActivity_ViewBinding(ChapterImportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChapterImportActivity_ViewBinding(ChapterImportActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id fails during binding instead of leaving a null field.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_path = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tv_path'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tv_pre_path = Utils.findRequiredViewAsType(source, R.id.tv_pre_path, "field 'tv_pre_path'", TextView.class);
    target.no_msgs = Utils.findRequiredViewAsType(source, R.id.no_msgs, "field 'no_msgs'", TextView.class);
  }

  @Override
  public void unbind() {
    ChapterImportActivity target = this.target;
    // A second unbind finds target already null and throws, because the reference is cleared right
    // after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.ll_right = null;
    target.tv_right = null;
    target.tv_path = null;
    target.recyclerview = null;
    target.tv_pre_path = null;
    target.no_msgs = null;
  }
}
