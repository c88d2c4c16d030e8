/*
 * Binds the share screen's views into ShareIdeaActivity's fields and releases them again,
 * following the ButterKnife Unbinder contract. The two-argument constructor looks up each view by
 * resource id under a root view, casts it to the declared widget type and stores it in the
 * activity. unbind later nulls each of those fields and drops the target, so the bindings can be
 * cleared only once.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.listview.HorizontialListView;

public class ShareIdeaActivity_ViewBinding implements Unbinder {
    private ShareIdeaActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set or every lookup fails.
     */
    public ShareIdeaActivity_ViewBinding(ShareIdeaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShareIdeaActivity_ViewBinding(ShareIdeaActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field when the id is absent
        // under source. The typed variants also fail when the view is not of the given class, so a
        // layout change shows up at bind time rather than as a later null.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
        target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
        target.iv_poster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'iv_poster'", ImageView.class);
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
    public void unbind() {
        ShareIdeaActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw here instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its view references after teardown.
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
