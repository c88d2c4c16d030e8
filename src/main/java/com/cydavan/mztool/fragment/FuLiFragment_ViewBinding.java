/*
 * Looks up the views of a FuLiFragment's layout by resource id and stores each one in a field of
 * that fragment, and later lets the owner release them. The constructor does every lookup in one
 * pass against the given root view, so it must run after that view has been inflated. unbind then
 * nulls the same 29 fields and detaches this binder from the fragment. The target field is the
 * only state kept here, and it also marks whether unbind has already run.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.imageview.RoundedImageView;

/**
 * Implements Unbinder so the fragment can keep this object and call unbind when its view goes
 * away, without knowing which fields were set.
 */
public class FuLiFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it is set to null by unbind, which is how a repeat call is
   * detected.
   */
  private FuLiFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws if the id is absent from source or the
   * view is not of the named class. The quoted field text appears in that error, so a missing view
   * fails here instead of later as a null field. Fields assigned on earlier lines stay set when a
   * later lookup throws.
   */
  public FuLiFragment_ViewBinding(FuLiFragment target, View source) {
    this.target = target;

    target.rl_top_fl = Utils.findRequiredViewAsType(source, R.id.rl_top_fl, "field 'rl_top_fl'", RelativeLayout.class);
    target.img_fl = Utils.findRequiredViewAsType(source, R.id.img_fl, "field 'img_fl'", ImageView.class);
    target.ll_mz_award = Utils.findRequiredViewAsType(source, R.id.ll_mz_award, "field 'll_mz_award'", LinearLayout.class);
    target.ll_days = Utils.findRequiredViewAsType(source, R.id.ll_days, "field 'll_days'", LinearLayout.class);
    target.recyclerview_newuser = Utils.findRequiredViewAsType(source, R.id.recyclerview_newuser, "field 'recyclerview_newuser'", RecyclerView.class);
    target.recyclerview_task = Utils.findRequiredViewAsType(source, R.id.recyclerview_task, "field 'recyclerview_task'", RecyclerView.class);
    target.ll_newuser_gift = Utils.findRequiredViewAsType(source, R.id.ll_newuser_gift, "field 'll_newuser_gift'", LinearLayout.class);
    target.ll_task_gift = Utils.findRequiredViewAsType(source, R.id.ll_task_gift, "field 'll_task_gift'", LinearLayout.class);
    target.user_head = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'user_head'", RoundedImageView.class);
    target.tv_total_gold = Utils.findRequiredViewAsType(source, R.id.tv_total_gold, "field 'tv_total_gold'", TextView.class);
    target.tv_gold_name = Utils.findRequiredViewAsType(source, R.id.tv_gold_name, "field 'tv_gold_name'", TextView.class);
    // The seven day slots come in pairs: tv_day_gold_N and tv_day_status_N for N from 1 to 7,
    // fourteen views in all, each with its own id.
    target.tv_day_gold_1 = Utils.findRequiredViewAsType(source, R.id.tv_day_gold_1, "field 'tv_day_gold_1'", TextView.class);
    target.tv_day_gold_2 = Utils.findRequiredViewAsType(source, R.id.tv_day_gold_2, "field 'tv_day_gold_2'", TextView.class);
    target.tv_day_gold_3 = Utils.findRequiredViewAsType(source, R.id.tv_day_gold_3, "field 'tv_day_gold_3'", TextView.class);
    target.tv_day_gold_4 = Utils.findRequiredViewAsType(source, R.id.tv_day_gold_4, "field 'tv_day_gold_4'", TextView.class);
    target.tv_day_gold_5 = Utils.findRequiredViewAsType(source, R.id.tv_day_gold_5, "field 'tv_day_gold_5'", TextView.class);
    target.tv_day_gold_6 = Utils.findRequiredViewAsType(source, R.id.tv_day_gold_6, "field 'tv_day_gold_6'", TextView.class);
    target.tv_day_gold_7 = Utils.findRequiredViewAsType(source, R.id.tv_day_gold_7, "field 'tv_day_gold_7'", TextView.class);
    target.tv_day_status_1 = Utils.findRequiredViewAsType(source, R.id.tv_day_status_1, "field 'tv_day_status_1'", TextView.class);
    target.tv_day_status_2 = Utils.findRequiredViewAsType(source, R.id.tv_day_status_2, "field 'tv_day_status_2'", TextView.class);
    target.tv_day_status_3 = Utils.findRequiredViewAsType(source, R.id.tv_day_status_3, "field 'tv_day_status_3'", TextView.class);
    target.tv_day_status_4 = Utils.findRequiredViewAsType(source, R.id.tv_day_status_4, "field 'tv_day_status_4'", TextView.class);
    target.tv_day_status_5 = Utils.findRequiredViewAsType(source, R.id.tv_day_status_5, "field 'tv_day_status_5'", TextView.class);
    target.tv_day_status_6 = Utils.findRequiredViewAsType(source, R.id.tv_day_status_6, "field 'tv_day_status_6'", TextView.class);
    target.tv_day_status_7 = Utils.findRequiredViewAsType(source, R.id.tv_day_status_7, "field 'tv_day_status_7'", TextView.class);
    target.fl_newuser = Utils.findRequiredViewAsType(source, R.id.fl_newuser, "field 'fl_newuser'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    // The field name differs from the id here: btn_reload is filled from part_nonetwork_reload, so
    // renaming either one means changing this lookup.
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
  }

  /**
   * Clears every field set in the constructor so the fragment stops referencing views of a layout
   * it no longer shows.
   */
  @Override
  public void unbind() {
    // The target is copied to a local first because this.target is set to null before the fields
    // are cleared.
    FuLiFragment target = this.target;
    // A second call finds target already null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Any field added to the constructor needs a matching null assignment in this list, or that
    // view stays referenced after unbind.
    target.rl_top_fl = null;
    target.img_fl = null;
    target.ll_mz_award = null;
    target.ll_days = null;
    target.recyclerview_newuser = null;
    target.recyclerview_task = null;
    target.ll_newuser_gift = null;
    target.ll_task_gift = null;
    target.user_head = null;
    target.tv_total_gold = null;
    target.tv_gold_name = null;
    target.tv_day_gold_1 = null;
    target.tv_day_gold_2 = null;
    target.tv_day_gold_3 = null;
    target.tv_day_gold_4 = null;
    target.tv_day_gold_5 = null;
    target.tv_day_gold_6 = null;
    target.tv_day_gold_7 = null;
    target.tv_day_status_1 = null;
    target.tv_day_status_2 = null;
    target.tv_day_status_3 = null;
    target.tv_day_status_4 = null;
    target.tv_day_status_5 = null;
    target.tv_day_status_6 = null;
    target.tv_day_status_7 = null;
    target.fl_newuser = null;
    target.refreshLayout = null;
    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
  }
}
