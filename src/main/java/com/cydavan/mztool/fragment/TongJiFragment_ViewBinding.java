/*
 * Connects TongJiFragment's tab strip, pager and toolbar to views under source and clears them on
 * unbind. The toolbar is fetched as a plain View while the other two are cast to their field
 * types; a missing view throws an exception naming the field, and a second unbind throws
 * IllegalStateException.
 */
package com.cydavan.mztool.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.tab.PagerSlidingTabStrip;

public class TongJiFragment_ViewBinding implements Unbinder {
  private TongJiFragment target;

  public TongJiFragment_ViewBinding(TongJiFragment target, View source) {
    this.target = target;

    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tabstrip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind() {
    TongJiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
    target.toolbar = null;
  }
}
