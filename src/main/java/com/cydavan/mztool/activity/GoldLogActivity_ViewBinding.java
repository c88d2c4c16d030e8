/*
 * Links GoldLogActivity's @BindView fields to the views with matching ids and clears them again.
 * The one-argument constructor searches the activity window's decor view. findRequiredView and
 * findRequiredViewAsType fail at once if a view is missing or of the wrong type, so layout and
 * fields must stay in step. unbind drops the target before nulling the fields, so a second call
 * throws instead of running twice.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;

public class GoldLogActivity_ViewBinding implements Unbinder {
  private GoldLogActivity target;

  public GoldLogActivity_ViewBinding(GoldLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoldLogActivity_ViewBinding(GoldLogActivity target, View source) {
    this.target = target;

    // The toolbar is bound as a plain View, so no type check is made for it.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GoldLogActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.refreshLayout = null;
    target.recyclerview = null;
  }
}
