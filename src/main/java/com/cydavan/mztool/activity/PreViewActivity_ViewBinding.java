/*
 * Binds PreViewActivity's single PageView field from the view tree, and clears it again on unbind.
 */
package com.cydavan.mztool.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.page.PageView;

public class PreViewActivity_ViewBinding implements Unbinder {
  private PreViewActivity target;

  public PreViewActivity_ViewBinding(PreViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreViewActivity_ViewBinding(PreViewActivity target, View source) {
    this.target = target;

    target.pageView = Utils.findRequiredViewAsType(source, R.id.pageview, "field 'pageView'", PageView.class);
  }

  @Override
  public void unbind() {
    PreViewActivity target = this.target;
    // A second unbind() throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageView = null;
  }
}
