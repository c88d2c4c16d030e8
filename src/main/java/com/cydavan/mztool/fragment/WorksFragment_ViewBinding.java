/*
 * Looks up fourteen views of the fragment's layout by resource id and stores them in the matching
 * fields of a WorksFragment, then clears those fields again. The constructor fills every field at
 * once from the given root view. unbind() is the only other entry point and must follow the
 * constructor exactly once, because it drops the target reference and throws on a second call.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.noscroll.NoScrollGridView;
import com.cydavan.mztool.widget.textview.ADTextView;

public class WorksFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind(), so a null value here marks bindings that
   * are already released.
   */
  private WorksFragment target;

  /**
   * Each lookup is required: ButterKnife throws if an id is missing from source or, for the typed
   * lookups, if the view is not of the requested class. The quoted field name goes into that error
   * message.
   */
  public WorksFragment_ViewBinding(WorksFragment target, View source) {
    this.target = target;

    // The toolbar is bound as a plain View, so it is the one lookup with no type check.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.toolbar_viewline = Utils.findRequiredViewAsType(source, R.id.toolbar_viewline, "field 'toolbar_viewline'", ImageView.class);
    target.mzt_newbook = Utils.findRequiredViewAsType(source, R.id.mzt_newbook, "field 'mzt_newbook'", RelativeLayout.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", NoScrollGridView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rl_topcontent = Utils.findRequiredViewAsType(source, R.id.rl_topcontent, "field 'rl_topcontent'", RelativeLayout.class);
    target.toprecom = Utils.findRequiredViewAsType(source, R.id.toprecom, "field 'toprecom'", RelativeLayout.class);
    target.iv_toppic = Utils.findRequiredViewAsType(source, R.id.iv_toppic, "field 'iv_toppic'", ImageView.class);
    target.tv_words_today = Utils.findRequiredViewAsType(source, R.id.tv_words_today, "field 'tv_words_today'", TextView.class);
    target.adtv_notice = Utils.findRequiredViewAsType(source, R.id.adtv_notice, "field 'adtv_notice'", ADTextView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WorksFragment target = this.target;
    // A second unbind lands here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding keeps no reference to the fragment even while the
    // views are being released.
    this.target = null;

    // Nulling every view field lets the fragment outlive its view hierarchy without holding on to
    // the old views.
    target.toolbar = null;
    target.center_title = null;
    target.ll_right = null;
    target.tv_right = null;
    target.toolbar_viewline = null;
    target.mzt_newbook = null;
    target.gridview = null;
    target.refreshLayout = null;
    target.rl_topcontent = null;
    target.toprecom = null;
    target.iv_toppic = null;
    target.tv_words_today = null;
    target.adtv_notice = null;
    target.ll_nodata = null;
  }
}
