/*
 * Binds SpeedFragment's view fields to views found by id under a given root view, and clears them
 * again on unbind. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * throws with a message naming the field if a view is missing or of the wrong type. unbind sets
 * the same fields and the stored target back to null.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.brokenline.ChartView;

public class SpeedFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled. unbind sets it to null so that a second call can be
   * detected.
   */
  private SpeedFragment target;

  public SpeedFragment_ViewBinding(SpeedFragment target, View source) {
    this.target = target;

    target.todaydata = Utils.findRequiredViewAsType(source, R.id.todaydata, "field 'todaydata'", TextView.class);
    target.yesterdaydata = Utils.findRequiredViewAsType(source, R.id.yesterdaydata, "field 'yesterdaydata'", TextView.class);
    target.yesterdayrank = Utils.findRequiredViewAsType(source, R.id.yesterdayrank, "field 'yesterdayrank'", TextView.class);
    target.totaldata = Utils.findRequiredViewAsType(source, R.id.totaldata, "field 'totaldata'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.week_daydata = Utils.findRequiredViewAsType(source, R.id.week_daydata, "field 'week_daydata'", TextView.class);
    // The id chartview differs in case from the field chartView, and the id part_nonetwork_reload
    // is bound to btn_reload.
    target.chartView = Utils.findRequiredViewAsType(source, R.id.chartview, "field 'chartView'", ChartView.class);
    target.tv_7days = Utils.findRequiredViewAsType(source, R.id.tv_7days, "field 'tv_7days'", TextView.class);
    target.tv_15days = Utils.findRequiredViewAsType(source, R.id.tv_15days, "field 'tv_15days'", TextView.class);
    target.tv_30days = Utils.findRequiredViewAsType(source, R.id.tv_30days, "field 'tv_30days'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_todaydate = Utils.findRequiredViewAsType(source, R.id.tv_todaydate, "field 'tv_todaydate'", TextView.class);
    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
  }

  @Override
  public void unbind() {
    SpeedFragment target = this.target;
    // Calling unbind a second time throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.todaydata = null;
    target.yesterdaydata = null;
    target.yesterdayrank = null;
    target.totaldata = null;
    target.tv_title = null;
    target.week_daydata = null;
    target.chartView = null;
    target.tv_7days = null;
    target.tv_15days = null;
    target.tv_30days = null;
    target.refreshLayout = null;
    target.tv_todaydate = null;
    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
  }
}
