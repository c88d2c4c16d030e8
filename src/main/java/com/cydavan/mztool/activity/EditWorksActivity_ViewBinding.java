/*
 * Looks up each view EditWorksActivity needs by its resource id and stores it in the activity's
 * fields. The lookup root is either the window's decor view or a view that is passed in. The
 * rv_tags list also gets a touch listener that forwards every touch to the activity's onRvTouch,
 * and that view is kept so the listener can be removed later. unbind clears the stored activity,
 * nulls each bound field and removes the touch listener, so the activity must not use these fields
 * afterwards. All of this runs on the UI thread.
 */
package com.cydavan.mztool.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class EditWorksActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled; unbind sets this to null, and that null is how a second
   * unbind call is detected.
   */
  private EditWorksActivity target;

  /**
   * Holds the rv_tags view only so unbind can remove its touch listener; it is null after unbind.
   */
  private View view7f0903f1;

  @UiThread
  public EditWorksActivity_ViewBinding(EditWorksActivity target) {
    // Uses the activity's whole window as the search root, so this form only finds the views once
    // the content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditWorksActivity_ViewBinding(final EditWorksActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from the
    // layout, and the AsType form also casts to the given class, so a changed id or view type in
    // the layout fails here at bind time.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.edittext_bookname = Utils.findRequiredViewAsType(source, R.id.edittext_bookname, "field 'edittext_bookname'", EditText.class);
    target.class_parentview = Utils.findRequiredViewAsType(source, R.id.class_parentview, "field 'class_parentview'", RelativeLayout.class);
    target.tag_parentview = Utils.findRequiredViewAsType(source, R.id.tag_parentview, "field 'tag_parentview'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tv_classname = Utils.findRequiredViewAsType(source, R.id.tv_classname, "field 'tv_classname'", TextView.class);
    target.edittext_intro = Utils.findRequiredViewAsType(source, R.id.edittext_intro, "field 'edittext_intro'", EditText.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.bookcover = Utils.findRequiredViewAsType(source, R.id.bookcover, "field 'bookcover'", ImageView.class);
    target.edittext_writername = Utils.findRequiredViewAsType(source, R.id.edittext_writername, "field 'edittext_writername'", EditText.class);
    // The description names both the field and the handler, so a missing view reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.rv_tags, "field 'rv_tags' and method 'onRvTouch'");
    target.rv_tags = Utils.castView(view, R.id.rv_tags, "field 'rv_tags'", RecyclerView.class);
    view7f0903f1 = view;
    // onTouch returns whatever the activity returns: when onRvTouch returns true, the
    // RecyclerView's own onTouchEvent is skipped for that event, so scrolling then depends on
    // onRvTouch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onRvTouch(p0, p1);
      }
    });
    target.edittext_bookprice = Utils.findRequiredViewAsType(source, R.id.edittext_bookprice, "field 'edittext_bookprice'", EditText.class);
    target.ll_lz = Utils.findRequiredViewAsType(source, R.id.ll_lz, "field 'll_lz'", LinearLayout.class);
    target.ll_wj = Utils.findRequiredViewAsType(source, R.id.ll_wj, "field 'll_wj'", LinearLayout.class);
    target.image_lz = Utils.findRequiredViewAsType(source, R.id.image_lz, "field 'image_lz'", ImageView.class);
    target.image_wj = Utils.findRequiredViewAsType(source, R.id.image_wj, "field 'image_wj'", ImageView.class);
    target.ll_wqy = Utils.findRequiredViewAsType(source, R.id.ll_wqy, "field 'll_wqy'", LinearLayout.class);
    target.ll_yqy = Utils.findRequiredViewAsType(source, R.id.ll_yqy, "field 'll_yqy'", LinearLayout.class);
    target.image_wqy = Utils.findRequiredViewAsType(source, R.id.image_wqy, "field 'image_wqy'", ImageView.class);
    target.image_yqy = Utils.findRequiredViewAsType(source, R.id.image_yqy, "field 'image_yqy'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditWorksActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.edittext_bookname = null;
    target.class_parentview = null;
    target.tag_parentview = null;
    target.recyclerview = null;
    target.tv_classname = null;
    target.edittext_intro = null;
    target.tv_cancel = null;
    target.tv_save = null;
    target.bookcover = null;
    target.edittext_writername = null;
    target.rv_tags = null;
    target.edittext_bookprice = null;
    target.ll_lz = null;
    target.ll_wj = null;
    target.image_lz = null;
    target.image_wj = null;
    target.ll_wqy = null;
    target.ll_yqy = null;
    target.image_wqy = null;
    target.image_yqy = null;

    // Removing the listener drops the anonymous class that captured the activity, so the view no
    // longer refers to it.
    view7f0903f1.setOnTouchListener(null);
    view7f0903f1 = null;
  }
}
