/*
 * Assigns the no-network panel and its reload button from FeedBackActivity's layout to the
 * activity's fields, searching either the decor view or a given root. unbind nulls both fields,
 * and a second unbind throws.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    // The layout id part_nonetwork_reload goes to the field btn_reload, so renaming either side
    // must keep this pair matched.
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // Guards against unbinding twice by checking the cleared reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
  }
}
