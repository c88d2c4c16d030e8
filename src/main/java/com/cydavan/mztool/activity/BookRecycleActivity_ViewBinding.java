/*
 * Binds the activity's view fields to views found by id and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. A missing id makes the Butterknife
 * lookup throw, naming the field.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class BookRecycleActivity_ViewBinding implements Unbinder {
  private BookRecycleActivity target;

  public BookRecycleActivity_ViewBinding(BookRecycleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each field is looked up in source; the AsType variants also cast the view to the field's
   * declared type.
   */
  public BookRecycleActivity_ViewBinding(BookRecycleActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tv_checkall = Utils.findRequiredViewAsType(source, R.id.tv_checkall, "field 'tv_checkall'", TextView.class);
    target.tv_bookrecover = Utils.findRequiredViewAsType(source, R.id.tv_bookrecover, "field 'tv_bookrecover'", TextView.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BookRecycleActivity target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the activity from holding its views after unbind.
    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.recyclerview = null;
    target.tv_checkall = null;
    target.tv_bookrecover = null;
    target.tv_nodata = null;
    target.bottom = null;
  }
}
