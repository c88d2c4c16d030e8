/*
 * Finds the poster-export screen's views by id and assigns them to ExportPicActivity's fields,
 * using either the window's decor view or a given root as the search root. No listeners are
 * attached, so unbind only clears the activity reference and nulls each field. A second unbind
 * throws.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.listview.HorizontialListView;

public class ExportPicActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the guard in unbind relies on this.
   */
  private ExportPicActivity target;

  @UiThread
  public ExportPicActivity_ViewBinding(ExportPicActivity target) {
    // Searches the whole window, so binding must come after setContentView or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportPicActivity_ViewBinding(ExportPicActivity target, View source) {
    this.target = target;

    // toolbar is taken as a plain View with no cast; every other view is cast to the listed type,
    // and a layout whose view at that id has another type fails here.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.iv_poster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'iv_poster'", ImageView.class);
    // The view at this id must be the app's HorizontialListView for the cast to pass.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", HorizontialListView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    target.iv_huadong = Utils.findRequiredViewAsType(source, R.id.iv_huadong, "field 'iv_huadong'", ImageView.class);
    target.tv_share_wx = Utils.findRequiredViewAsType(source, R.id.tv_share_wx, "field 'tv_share_wx'", TextView.class);
    target.tv_share_pyq = Utils.findRequiredViewAsType(source, R.id.tv_share_pyq, "field 'tv_share_pyq'", TextView.class);
    target.tv_share_qqhy = Utils.findRequiredViewAsType(source, R.id.tv_share_qqhy, "field 'tv_share_qqhy'", TextView.class);
    target.tv_share_qqkj = Utils.findRequiredViewAsType(source, R.id.tv_share_qqkj, "field 'tv_share_qqkj'", TextView.class);
    target.tv_share_wb = Utils.findRequiredViewAsType(source, R.id.tv_share_wb, "field 'tv_share_wb'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportPicActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.iv_poster = null;
    target.listview = null;
    target.tv_save = null;
    target.tv_nodata = null;
    target.iv_huadong = null;
    target.tv_share_wx = null;
    target.tv_share_pyq = null;
    target.tv_share_qqhy = null;
    target.tv_share_qqkj = null;
    target.tv_share_wb = null;
  }
}
