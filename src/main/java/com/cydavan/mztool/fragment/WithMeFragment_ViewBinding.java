/*
 * Wires the five views WithMeFragment uses into its fields and releases them again. The
 * constructor looks up each view by id in source and casts it, failing when an id is absent or the
 * type differs. unbind nulls the same fields and throws if it is called a second time.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;

public class WithMeFragment_ViewBinding implements Unbinder {
  private WithMeFragment target;

  public WithMeFragment_ViewBinding(WithMeFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    // The reload button field is filled from the id part_nonetwork_reload, which does not match
    // the field's own name.
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
  }

  @Override
  public void unbind() {
    WithMeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.ll_nodata = null;
    target.refreshLayout = null;
    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
  }
}
