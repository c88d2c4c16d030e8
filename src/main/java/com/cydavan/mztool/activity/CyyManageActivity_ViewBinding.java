/*
 * Binds the views of a CyyManageActivity's layout to that activity's fields and later clears them.
 * The one-argument constructor searches the window's decor view and the two-argument one searches
 * any given root view. unbind then nulls the same six fields and may run only once.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class CyyManageActivity_ViewBinding implements Unbinder {
  private CyyManageActivity target;

  @UiThread
  public CyyManageActivity_ViewBinding(CyyManageActivity target) {
    // The ids are found only if the layout is already in the window, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CyyManageActivity_ViewBinding(CyyManageActivity target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, fails at once with a message naming the field.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CyyManageActivity target = this.target;
    // A second unbind throws here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.recyclerview = null;
    target.ll_nodata = null;
    target.tv_add = null;
  }
}
