/*
 * Finds the eight views that HistoryActivity marks with @BindView inside a root view, by default
 * the window's decor view, and writes them into its fields; unbind clears those fields.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is missing or the view has a
    // different type, and the message names the field.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_nodata_history = Utils.findRequiredViewAsType(source, R.id.ll_nodata_history, "field 'll_nodata_history'", LinearLayout.class);
    target.ll_loadingdata_history = Utils.findRequiredViewAsType(source, R.id.ll_loadingdata_history, "field 'll_loadingdata_history'", LinearLayout.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // The target reference is dropped first, so a second unbind call hits this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views after unbinding.
    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.recyclerview = null;
    target.tv_title = null;
    target.ll_nodata_history = null;
    target.ll_loadingdata_history = null;
    target.iv_loading = null;
  }
}
