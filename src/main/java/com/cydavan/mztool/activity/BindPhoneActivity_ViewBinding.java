/*
 * Butter Knife binding for BindPhoneActivity: the constructor looks up the two input fields, the
 * code and bind labels, the back icon and the login row by id under a root view and assigns them
 * to the activity's fields, and unbind sets them back to null. The activity's listeners and
 * countdown updates rely on these fields being filled before they run.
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

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // The default root is the window's decor view, so binding must happen after the content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected class, so a
    // mismatched layout fails right away.
    target.bindphone_input_phone = Utils.findRequiredViewAsType(source, R.id.bindphone_input_phone, "field 'bindphone_input_phone'", EditText.class);
    target.bindphone_input_yzm = Utils.findRequiredViewAsType(source, R.id.bindphone_input_yzm, "field 'bindphone_input_yzm'", EditText.class);
    target.bindphone_yzm = Utils.findRequiredViewAsType(source, R.id.bindphone_yzm, "field 'bindphone_yzm'", TextView.class);
    target.tv_bindphone = Utils.findRequiredViewAsType(source, R.id.tv_bindphone, "field 'tv_bindphone'", TextView.class);
    target.bindphone_back = Utils.findRequiredViewAsType(source, R.id.bindphone_back, "field 'bindphone_back'", ImageView.class);
    target.bindphone_login = Utils.findRequiredViewAsType(source, R.id.bindphone_login, "field 'bindphone_login'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // Unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindphone_input_phone = null;
    target.bindphone_input_yzm = null;
    target.bindphone_yzm = null;
    target.tv_bindphone = null;
    target.bindphone_back = null;
    target.bindphone_login = null;
  }
}
