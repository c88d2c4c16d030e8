/*
 * Wires five views from a root view into fields of a UserFragment and clears them again. The
 * constructor looks up each view by id and casts it to the field's type, and unbind nulls the same
 * fields and may run only once per binding.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  public UserFragment_ViewBinding(UserFragment target, View source) {
    this.target = target;

    // Each lookup throws when source has no view with that id or the view has another type, and
    // the quoted field name goes into that error message.
    target.tv_bindinvitecode = Utils.findRequiredViewAsType(source, R.id.tv_bindinvitecode, "field 'tv_bindinvitecode'", TextView.class);
    target.user_isvip = Utils.findRequiredViewAsType(source, R.id.user_isvip, "field 'user_isvip'", ImageView.class);
    target.user_renzheng = Utils.findRequiredViewAsType(source, R.id.user_renzheng, "field 'user_renzheng'", ImageView.class);
    target.tv_toolserve = Utils.findRequiredViewAsType(source, R.id.tv_toolserve, "field 'tv_toolserve'", TextView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run, so a second call throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_bindinvitecode = null;
    target.user_isvip = null;
    target.user_renzheng = null;
    target.tv_toolserve = null;
    target.iv_more = null;
  }
}
