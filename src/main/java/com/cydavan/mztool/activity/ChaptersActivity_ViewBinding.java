/*
 * Binds this activity's views for Butter Knife: it finds ten views by resource id inside a source
 * view, stores each in a field of the activity, and sets those fields back to null on unbind. The
 * source must already hold every id, so binding runs after the activity's layout is set.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class ChaptersActivity_ViewBinding implements Unbinder {
  private ChaptersActivity target;

  public ChaptersActivity_ViewBinding(ChaptersActivity target) {
    // The window's decor view is the root of the whole window, so every view in the activity's
    // layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public ChaptersActivity_ViewBinding(ChaptersActivity target, View source) {
    this.target = target;

    // The toolbar is stored as a plain View with no cast, and the lookup fails with the quoted
    // field name if the id is absent.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // The AsType lookups also check the view's class and fail if it is a different widget.
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ExpandableListView.class);
    target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
    target.ll_zhengxu = Utils.findRequiredViewAsType(source, R.id.ll_zhengxu, "field 'll_zhengxu'", LinearLayout.class);
    target.iv_zhengxu = Utils.findRequiredViewAsType(source, R.id.iv_zhengxu, "field 'iv_zhengxu'", ImageView.class);
    target.iv_toright = Utils.findRequiredViewAsType(source, R.id.iv_toright, "field 'iv_toright'", ImageView.class);
    target.ll_nodata_fmsc = Utils.findRequiredViewAsType(source, R.id.ll_nodata_fmsc, "field 'll_nodata_fmsc'", LinearLayout.class);
    target.fl_chapters = Utils.findRequiredViewAsType(source, R.id.fl_chapters, "field 'fl_chapters'", FrameLayout.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChaptersActivity target = this.target;
    // A second call to unbind fails here, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to these views.
    target.toolbar = null;
    target.ll_left = null;
    target.listview = null;
    target.tv_add = null;
    target.ll_zhengxu = null;
    target.iv_zhengxu = null;
    target.iv_toright = null;
    target.ll_nodata_fmsc = null;
    target.fl_chapters = null;
    target.ll_more = null;
  }
}
