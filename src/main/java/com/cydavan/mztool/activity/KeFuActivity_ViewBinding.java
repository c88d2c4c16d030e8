/*
 * Binds fifteen views of KeFuActivity's layout to its fields and clears them again through the
 * Unbinder contract. The constructor must run after the layout is set, since it searches the given
 * root for each id. unbind must run at most once, because the target reference it nulls out is
 * what marks the binding as live.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class KeFuActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private KeFuActivity target;

  public KeFuActivity_ViewBinding(KeFuActivity target) {
    // Searches the window's decor view, which holds the inflated layout, so setting the layout
    // must come first.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id, or a view of a different class from the one named, throws IllegalStateException
   * quoting the field description.
   */
  public KeFuActivity_ViewBinding(KeFuActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.iv_toppic = Utils.findRequiredViewAsType(source, R.id.iv_toppic, "field 'iv_toppic'", ImageView.class);
    target.ll_parentview = Utils.findRequiredViewAsType(source, R.id.ll_parentview, "field 'll_parentview'", LinearLayout.class);
    target.tv_phonenum = Utils.findRequiredViewAsType(source, R.id.tv_phonenum, "field 'tv_phonenum'", TextView.class);
    target.tv_qqqun = Utils.findRequiredViewAsType(source, R.id.tv_qqqun, "field 'tv_qqqun'", TextView.class);
    target.tv_weixin = Utils.findRequiredViewAsType(source, R.id.tv_weixin, "field 'tv_weixin'", TextView.class);
    target.tv_copyphonenum = Utils.findRequiredViewAsType(source, R.id.tv_copyphonenum, "field 'tv_copyphonenum'", TextView.class);
    target.tv_copyqqqun = Utils.findRequiredViewAsType(source, R.id.tv_copyqqqun, "field 'tv_copyqqqun'", TextView.class);
    target.tv_copyweixin = Utils.findRequiredViewAsType(source, R.id.tv_copyweixin, "field 'tv_copyweixin'", TextView.class);
    target.tv_worktime = Utils.findRequiredViewAsType(source, R.id.tv_worktime, "field 'tv_worktime'", TextView.class);
    target.ll_info = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    // The field name differs from its id: btn_reload comes from R.id.part_nonetwork_reload.
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
  }

  @Override
  public void unbind() {
    KeFuActivity target = this.target;
    // Calling unbind a second time throws here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.iv_toppic = null;
    target.ll_parentview = null;
    target.tv_phonenum = null;
    target.tv_qqqun = null;
    target.tv_weixin = null;
    target.tv_copyphonenum = null;
    target.tv_copyqqqun = null;
    target.tv_copyweixin = null;
    target.tv_worktime = null;
    target.ll_info = null;
    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
  }
}
