/*
 * Sets the activity's nine view fields by looking up their ids under a root view, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the root. Each
 * lookup is a required one that names the field in its failure message when the view is missing or
 * of the wrong type.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class ThirdAccountBindActivity_ViewBinding implements Unbinder {
  private ThirdAccountBindActivity target;

  public ThirdAccountBindActivity_ViewBinding(ThirdAccountBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThirdAccountBindActivity_ViewBinding(ThirdAccountBindActivity target, View source) {
    this.target = target;

    // toolbar is typed as a plain View, so it is looked up without a type check; every other field
    // is checked against its declared class.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.thirdbind_phone = Utils.findRequiredViewAsType(source, R.id.thirdbind_phone, "field 'thirdbind_phone'", RelativeLayout.class);
    target.bind_phone = Utils.findRequiredViewAsType(source, R.id.bind_phone, "field 'bind_phone'", TextView.class);
    target.thirdbind_weixin = Utils.findRequiredViewAsType(source, R.id.thirdbind_weixin, "field 'thirdbind_weixin'", RelativeLayout.class);
    target.bind_weixin = Utils.findRequiredViewAsType(source, R.id.bind_weixin, "field 'bind_weixin'", TextView.class);
    target.thirdbind_qq = Utils.findRequiredViewAsType(source, R.id.thirdbind_qq, "field 'thirdbind_qq'", RelativeLayout.class);
    target.bind_qq = Utils.findRequiredViewAsType(source, R.id.bind_qq, "field 'bind_qq'", TextView.class);
  }

  @Override
  public void unbind() {
    ThirdAccountBindActivity target = this.target;
    // target is nulled before the fields, so a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.thirdbind_phone = null;
    target.bind_phone = null;
    target.thirdbind_weixin = null;
    target.bind_weixin = null;
    target.thirdbind_qq = null;
    target.bind_qq = null;
  }
}
