/*
 * Binds only the two no-network views of DiscoverWebActivity, with btn_reload taking the
 * part_nonetwork_reload id. The screen's other views are looked up in initView. unbind nulls both
 * fields and throws IllegalStateException if it is called a second time.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class DiscoverWebActivity_ViewBinding implements Unbinder {
  private DiscoverWebActivity target;

  @UiThread
  public DiscoverWebActivity_ViewBinding(DiscoverWebActivity target) {
    // Searches the window's decor view, which contains the layout only after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscoverWebActivity_ViewBinding(DiscoverWebActivity target, View source) {
    this.target = target;

    target.part_nonetwork_parentview = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_parentview, "field 'part_nonetwork_parentview'", LinearLayout.class);
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.part_nonetwork_reload, "field 'btn_reload'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.part_nonetwork_parentview = null;
    target.btn_reload = null;
  }
}
