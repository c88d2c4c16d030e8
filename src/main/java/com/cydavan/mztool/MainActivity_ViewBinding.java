/*
 * Binds MainActivity's content frame and five LinearLayout fields to views found by id under a
 * root view, and clears them again in unbind. Every lookup is required, so a missing id or a view
 * of the wrong type throws during construction; the activity's layout must already be set when
 * this binding is created.
 */
package com.cydavan.mztool;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so each id is found anywhere in the
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.ll_mzt = Utils.findRequiredViewAsType(source, R.id.ll_mzt, "field 'll_mzt'", LinearLayout.class);
    target.ll_lg = Utils.findRequiredViewAsType(source, R.id.ll_lg, "field 'll_lg'", LinearLayout.class);
    target.ll_tj = Utils.findRequiredViewAsType(source, R.id.ll_tj, "field 'll_tj'", LinearLayout.class);
    target.ll_fl = Utils.findRequiredViewAsType(source, R.id.ll_fl, "field 'll_fl'", LinearLayout.class);
    target.ll_wd = Utils.findRequiredViewAsType(source, R.id.ll_wd, "field 'll_wd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.ll_mzt = null;
    target.ll_lg = null;
    target.ll_tj = null;
    target.ll_fl = null;
    target.ll_wd = null;
  }
}
