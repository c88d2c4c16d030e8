/*
 * Connects WordsFragment's view fields to its inflated layout. The constructor looks up each view
 * by id in source, checks its type and assigns it to the matching field of the fragment. unbind
 * sets all of those fields back to null and drops the fragment, so the fragment must not touch its
 * views afterwards. The reload button field is filled from the part_nonetwork_reload id.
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

public class WordsFragment_ViewBinding implements Unbinder {
  private WordsFragment target;

  public WordsFragment_ViewBinding(WordsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different class, so the layout must contain every view listed here.
    target.todaydata = Utils.findRequiredViewAsType(source, R.id.todaydata, "field 'todaydata'", TextView.class);
    target.yesterdaydata = Utils.findRequiredViewAsType(source, R.id.yesterdaydata, "field 'yesterdaydata'", TextView.class);
    target.yesterdayrank = Utils.findRequiredViewAsType(source, R.id.yesterdayrank, "field 'yesterdayrank'", TextView.class);
    target.totaldata = Utils.findRequiredViewAsType(source, R.id.totaldata, "field 'totaldata'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.week_daydata = Utils.findRequiredViewAsType(source, R.id.week_daydata, "field 'week_daydata'", TextView.class);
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
    WordsFragment target = this.target;
    // Only one unbind is allowed; target is cleared first, so a second call throws.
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
