/*
 * Wires the views of DurationFragment's inflated layout into the fragment's fields, and later
 * clears them. The constructor looks up each id under the given root view and casts it to the
 * field's type, so it can run only once that layout exists. unbind nulls the same fields so the
 * fragment stops holding views, and it may be called only once per binding.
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

public class DurationFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind knows which fragment to clear; it becomes null after unbinding, which marks
   * this binding as spent.
   */
  private DurationFragment target;

  /**
   * Each ButterKnife lookup throws if the id is missing under source or the view has another
   * class, and names the quoted field in the error message.
   */
  public DurationFragment_ViewBinding(DurationFragment target, View source) {
    this.target = target;

    target.todaydata = Utils.findRequiredViewAsType(source, R.id.todaydata, "field 'todaydata'", TextView.class);
    target.yesterdaydata = Utils.findRequiredViewAsType(source, R.id.yesterdaydata, "field 'yesterdaydata'", TextView.class);
    target.yesterdayrank = Utils.findRequiredViewAsType(source, R.id.yesterdayrank, "field 'yesterdayrank'", TextView.class);
    target.totaldata = Utils.findRequiredViewAsType(source, R.id.totaldata, "field 'totaldata'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.week_daydata = Utils.findRequiredViewAsType(source, R.id.week_daydata, "field 'week_daydata'", TextView.class);
    // The field chartView is bound to id chartview, and btn_reload below is bound to
    // part_nonetwork_reload. Field and id names differ here, so renaming either side must keep
    // this pairing.
    target.chartView = Utils.findRequiredViewAsType(source, R.id.chartview, "field 'chartView'", ChartView.class);
    target.tv_7days = Utils.findRequiredViewAsType(source, R.id.tv_7days, "field 'tv_7days'", TextView.class);
    target.tv_15days = Utils.findRequiredViewAsType(source, R.id.tv_15days, "field 'tv_15days'", TextView.class);
    target.tv_30days = Utils.findRequiredViewAsType(source, R.id.tv_30days, "field 'tv_30days'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_todaydate = Utils.findRequiredViewAsType(source, R.id.tv_todaydate, "field 'tv_todaydate'", TextView.class);
    target.todaydataunit = Utils.findRequiredViewAsType(source, R.id.todaydataunit, "field 'todaydataunit'", TextView.class);
    target.yesterdaydataunit = Utils.findRequiredViewAsType(source, R.id.yesterdaydataunit, "field 'yesterdaydataunit'", TextView.class);
    target.totaldataunit = Utils.findRequiredViewAsType(source, R.id.totaldataunit, "field 'totaldataunit'", TextView.class);
    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
  }

  @Override
  public void unbind() {
    DurationFragment target = this.target;
    // A second call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so a later unbind call hits the check above.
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
    target.todaydataunit = null;
    target.yesterdaydataunit = null;
    target.totaldataunit = null;
    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
  }
}
