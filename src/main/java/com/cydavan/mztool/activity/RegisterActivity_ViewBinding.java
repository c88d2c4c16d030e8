/*
 * Binds RegisterActivity's auto_login ImageView from the view tree, and clears it on unbind. A
 * second unbind() throws because target is already null.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.auto_login = Utils.findRequiredViewAsType(source, R.id.auto_login, "field 'auto_login'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.auto_login = null;
  }
}
