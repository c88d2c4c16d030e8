/*
 * Finds the views of a LingGanFragment's layout by id and assigns them to that fragment's fields,
 * and clears those 23 fields again on unbind. Binding happens in one pass in the constructor
 * against an already inflated root view. unbind must come after the constructor and may run only
 * once, because the held target reference is both the link to the fragment and the sign that
 * clearing has not happened yet.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.gridview.AutoFlowLayout;

/**
 * Unbinder lets the fragment release these bindings through one call, without knowing the field
 * list.
 */
public class LingGanFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private LingGanFragment target;

  /**
   * A missing id or a view of the wrong class throws on its own line with the quoted field text in
   * the message. Fields set on earlier lines stay assigned when that happens.
   */
  public LingGanFragment_ViewBinding(LingGanFragment target, View source) {
    this.target = target;

    // toolbar uses findRequiredView, which checks only that the id exists and does no type check,
    // so the field receives a plain View.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.lg_add = Utils.findRequiredViewAsType(source, R.id.lg_add, "field 'lg_add'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", LinearLayout.class);
    target.search_keyword = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'search_keyword'", EditText.class);
    target.fragment_shaixuan = Utils.findRequiredViewAsType(source, R.id.fragment_shaixuan, "field 'fragment_shaixuan'", LinearLayout.class);
    target.filter_bookname = Utils.findRequiredViewAsType(source, R.id.filter_bookname, "field 'filter_bookname'", TextView.class);
    target.guanlianbook = Utils.findRequiredViewAsType(source, R.id.guanlianbook, "field 'guanlianbook'", TextView.class);
    target.drop_down_bookview = Utils.findRequiredViewAsType(source, R.id.drop_down_bookview, "field 'drop_down_bookview'", RelativeLayout.class);
    // autoflow and autoflow_createtime are both AutoFlowLayout but are found under separate ids,
    // so each needs its own entry in the layout.
    target.autoflow = Utils.findRequiredViewAsType(source, R.id.autoflow, "field 'autoflow'", AutoFlowLayout.class);
    target.autoflow_createtime = Utils.findRequiredViewAsType(source, R.id.autoflow_createtime, "field 'autoflow_createtime'", AutoFlowLayout.class);
    target.filter_up = Utils.findRequiredViewAsType(source, R.id.filter_up, "field 'filter_up'", ImageView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.rl_searchresult = Utils.findRequiredViewAsType(source, R.id.rl_searchresult, "field 'rl_searchresult'", RelativeLayout.class);
    target.tv_searchresult = Utils.findRequiredViewAsType(source, R.id.tv_searchresult, "field 'tv_searchresult'", TextView.class);
    target.tv_clearsearchresult = Utils.findRequiredViewAsType(source, R.id.tv_clearsearchresult, "field 'tv_clearsearchresult'", TextView.class);
    target.part_nomsg_parentview = Utils.findRequiredViewAsType(source, R.id.part_nomsg_parentview, "field 'part_nomsg_parentview'", LinearLayout.class);
  }

  /**
   * Nulls every field the constructor set, in the same order, so the fragment holds no views of a
   * layout it has discarded.
   */
  @Override
  public void unbind() {
    LingGanFragment target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.iv_left = null;
    target.ll_right = null;
    target.tv_right = null;
    target.center_title = null;
    target.lg_add = null;
    target.recyclerview = null;
    target.refreshLayout = null;
    target.btn_search = null;
    target.search_keyword = null;
    target.fragment_shaixuan = null;
    target.filter_bookname = null;
    target.guanlianbook = null;
    target.drop_down_bookview = null;
    target.autoflow = null;
    target.autoflow_createtime = null;
    target.filter_up = null;
    target.ll_nodata = null;
    target.rl_searchresult = null;
    target.tv_searchresult = null;
    target.tv_clearsearchresult = null;
    // When a view is added to the constructor, add its null assignment to this list too, keeping
    // the two lists in step.
    target.part_nomsg_parentview = null;
  }
}
