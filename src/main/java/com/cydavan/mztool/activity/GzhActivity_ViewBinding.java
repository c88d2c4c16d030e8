/*
 * Connects each view field of GzhActivity to the view with the matching id in its layout, and
 * clears those fields again on unbind. The single-argument constructor looks the views up from the
 * activity window's decor view. Each lookup uses ButterKnife's required-view helpers, which throw
 * if a view is missing or has the wrong type. The description string passed with each lookup names
 * the field in that error.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class GzhActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private GzhActivity target;

  public GzhActivity_ViewBinding(GzhActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GzhActivity_ViewBinding(GzhActivity target, View source) {
    this.target = target;

    target.parentview = Utils.findRequiredViewAsType(source, R.id.parentview, "field 'parentview'", LinearLayout.class);
    target.ll_edittext = Utils.findRequiredViewAsType(source, R.id.ll_edittext, "field 'll_edittext'", LinearLayout.class);
    // The toolbar field is a plain View, so it is looked up without a type check.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.iv_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.ll_guide = Utils.findRequiredViewAsType(source, R.id.ll_guide, "field 'll_guide'", LinearLayout.class);
    target.tv_copy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tv_copy'", TextView.class);
    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", EditText.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
  }

  @Override
  public void unbind() {
    GzhActivity target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so this binding can no longer reach the activity.
    this.target = null;

    target.parentview = null;
    target.ll_edittext = null;
    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.iv_qrcode = null;
    target.tv_save = null;
    target.ll_guide = null;
    target.tv_copy = null;
    target.edittext = null;
    target.tv_submit = null;
  }
}
