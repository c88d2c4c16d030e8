/*
 * Binds the class list screen's views into the activity's fields, and clears them again on unbind.
 * The one-argument constructor searches from the window's decor view, while the other accepts any
 * root view. Each lookup is required, so a missing id or a wrong view type fails during
 * construction rather than later.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class ClashListActivity_ViewBinding implements Unbinder {
  private ClashListActivity target;

  public ClashListActivity_ViewBinding(ClashListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClashListActivity_ViewBinding(ClashListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.layout_cancel = Utils.findRequiredViewAsType(source, R.id.layout_cancel, "field 'layout_cancel'", LinearLayout.class);
    target.layout_forcedsync = Utils.findRequiredViewAsType(source, R.id.layout_forcedsync, "field 'layout_forcedsync'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClashListActivity target = this.target;
    // Fails when unbind was already called, because target is nulled before the fields are
    // cleared, so a second call sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.recyclerview = null;
    target.layout_cancel = null;
    target.layout_forcedsync = null;
  }
}
