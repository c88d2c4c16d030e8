/*
 * Butter Knife binding for BackUpViewActivity: the constructor looks up each view by id under a
 * root view and stores it in the matching activity field, and unbind later nulls those same
 * fields. The toolbar stays a plain View, while the other fields are checked and cast to
 * LinearLayout or TextView. The activity's fields must be non-private for this class to assign
 * them.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class BackUpViewActivity_ViewBinding implements Unbinder {
  private BackUpViewActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be set
   * when this runs.
   */
  public BackUpViewActivity_ViewBinding(BackUpViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BackUpViewActivity_ViewBinding(BackUpViewActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent under the root, so a layout without these ids
    // fails at bind time rather than later.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.tv_lasteditdate = Utils.findRequiredViewAsType(source, R.id.tv_lasteditdate, "field 'tv_lasteditdate'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_close = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tv_close'", TextView.class);
    target.tv_copy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tv_copy'", TextView.class);
  }

  @Override
  public void unbind() {
    BackUpViewActivity target = this.target;
    // A binding can be cleared only once; a second unbind call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields makes any later unbind call hit the check
    // above.
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.tv_lasteditdate = null;
    target.tv_content = null;
    target.tv_close = null;
    target.tv_copy = null;
  }
}
