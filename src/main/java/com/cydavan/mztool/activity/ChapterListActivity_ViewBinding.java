/*
 * Links ChapterListActivity's view fields to views in its layout and clears them again on unbind.
 * Each lookup throws an IllegalStateException naming the field when the id is absent or, for typed
 * lookups, when the view has a different class. As a result, a layout change that drops or retypes
 * one of these views fails here rather than later in the activity.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class ChapterListActivity_ViewBinding implements Unbinder {
  private ChapterListActivity target;

  @UiThread
  public ChapterListActivity_ViewBinding(ChapterListActivity target) {
    // The decor view holds the content only after the activity has set its layout, so this
    // constructor must run after that point.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChapterListActivity_ViewBinding(ChapterListActivity target, View source) {
    this.target = target;

    // The toolbar is taken as a plain View with no class check, so any widget with this id fits.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // ll_nodata is bound to the id ll_nodata_fmsc, not to an id with its own name.
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata_fmsc, "field 'll_nodata'", LinearLayout.class);
    target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
    target.fl_chapters = Utils.findRequiredViewAsType(source, R.id.fl_chapters, "field 'fl_chapters'", FrameLayout.class);
    target.iv_zhengxu = Utils.findRequiredViewAsType(source, R.id.iv_zhengxu, "field 'iv_zhengxu'", ImageView.class);
    target.ll_zhengxu = Utils.findRequiredViewAsType(source, R.id.ll_zhengxu, "field 'll_zhengxu'", LinearLayout.class);
    target.iv_toright = Utils.findRequiredViewAsType(source, R.id.iv_toright, "field 'iv_toright'", ImageView.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterListActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerview = null;
    target.ll_nodata = null;
    target.tv_add = null;
    target.fl_chapters = null;
    target.iv_zhengxu = null;
    target.ll_zhengxu = null;
    target.iv_toright = null;
    target.ll_more = null;
  }
}
