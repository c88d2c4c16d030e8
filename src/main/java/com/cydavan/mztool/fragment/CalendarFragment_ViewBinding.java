/*
 * Binds the fragment's annotated view fields. The constructor looks up each id in the inflated
 * source view and assigns it, cast to the field's type, and unbind clears them. ButterKnife's
 * findRequiredViewAsType throws, naming the field, when a view is missing or of another type. The
 * part_nonetwork_reload id is stored in btn_reload.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.necer.calendar.MonthCalendar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;

public class CalendarFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and so also records whether unbinding has happened.
   */
  private CalendarFragment target;

  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    target.tv_current_date = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tv_current_date'", TextView.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", MonthCalendar.class);
    target.iv_previous = Utils.findRequiredViewAsType(source, R.id.iv_previous, "field 'iv_previous'", ImageView.class);
    target.iv_next = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_todaywords = Utils.findRequiredViewAsType(source, R.id.tv_todaywords, "field 'tv_todaywords'", TextView.class);
    target.rl_mzdate = Utils.findRequiredViewAsType(source, R.id.rl_mzdate, "field 'rl_mzdate'", RelativeLayout.class);
    target.tv_mzdate_left = Utils.findRequiredViewAsType(source, R.id.tv_mzdate_left, "field 'tv_mzdate_left'", TextView.class);
    target.tv_mzdate_right = Utils.findRequiredViewAsType(source, R.id.tv_mzdate_right, "field 'tv_mzdate_right'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_pcwords = Utils.findRequiredViewAsType(source, R.id.tv_pcwords, "field 'tv_pcwords'", TextView.class);
    target.tv_appwords = Utils.findRequiredViewAsType(source, R.id.tv_appwords, "field 'tv_appwords'", TextView.class);
    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
  }

  /**
   * Can succeed only once: the target reference is cleared first, so a second call throws. Nulling
   * each field drops the fragment's references to its views.
   */
  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_current_date = null;
    target.mCalendarView = null;
    target.iv_previous = null;
    target.iv_next = null;
    target.tv_date = null;
    target.tv_todaywords = null;
    target.rl_mzdate = null;
    target.tv_mzdate_left = null;
    target.tv_mzdate_right = null;
    target.refreshLayout = null;
    target.tv_pcwords = null;
    target.tv_appwords = null;
    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
  }
}
