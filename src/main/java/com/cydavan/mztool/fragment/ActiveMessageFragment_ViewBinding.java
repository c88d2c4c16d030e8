/*
 * Connects the fragment's annotated view fields to views found by id under the given root view,
 * and clears them again on unbind. Each lookup uses findRequiredViewAsType, so a missing view or
 * one of the wrong type fails at bind time rather than later.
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

public class ActiveMessageFragment_ViewBinding implements Unbinder {
private ActiveMessageFragment target;

public ActiveMessageFragment_ViewBinding(ActiveMessageFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
    }

    @Override
    public void unbind() {
    ActiveMessageFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.recyclerview = null;
    target.ll_nodata = null;
    target.refreshLayout = null;
    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
    }
}
