/*
 * Binds twenty-three views from IdeaActivity's layout to the fields of an IdeaActivity, then
 * releases them through ButterKnife's Unbinder contract. A constructor looks up each view by
 * resource id inside a source view and assigns it straight to the activity's field. Later, unbind
 * sets the same fields back to null. Both steps share the target field, which is non-null only
 * between binding and unbinding, so each step is used once and in that order.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cysalin.library.wmview.WMEditText;
import com.cysalin.library.wmview.WMImageButton;

public class IdeaActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. It is set in the constructor and cleared by unbind,
   * which uses null to mean the binding has already been released.
   */
  private IdeaActivity target;

  public IdeaActivity_ViewBinding(IdeaActivity target) {
    // The window's decor view is the search root, so the activity's layout must already be set.
    // Otherwise the lookups below find nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id, or a view of a different class from the one named,
   * makes ButterKnife throw IllegalStateException naming the field from the quoted description.
   */
  public IdeaActivity_ViewBinding(IdeaActivity target, View source) {
    this.target = target;

    // toolbar is looked up without a type check, so any View class is accepted here.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.drop_down_bookview = Utils.findRequiredViewAsType(source, R.id.drop_down_bookview, "field 'drop_down_bookview'", RelativeLayout.class);
    target.drop_down_classview = Utils.findRequiredViewAsType(source, R.id.drop_down_classview, "field 'drop_down_classview'", RelativeLayout.class);
    // On this line and the next, the field names differ from the ids: tv_bookname comes from
    // R.id.bookname and tv_classname from R.id.classname.
    target.tv_bookname = Utils.findRequiredViewAsType(source, R.id.bookname, "field 'tv_bookname'", TextView.class);
    target.tv_classname = Utils.findRequiredViewAsType(source, R.id.classname, "field 'tv_classname'", TextView.class);
    target.bookview = Utils.findRequiredViewAsType(source, R.id.bookview, "field 'bookview'", LinearLayout.class);
    target.classifyview = Utils.findRequiredViewAsType(source, R.id.classifyview, "field 'classifyview'", LinearLayout.class);
    target.topview = Utils.findRequiredViewAsType(source, R.id.topview, "field 'topview'", LinearLayout.class);
    target.content_day = Utils.findRequiredViewAsType(source, R.id.content_day, "field 'content_day'", TextView.class);
    target.content_date = Utils.findRequiredViewAsType(source, R.id.content_date, "field 'content_date'", TextView.class);
    target.bg_edittext = Utils.findRequiredViewAsType(source, R.id.bg_edittext, "field 'bg_edittext'", ScrollView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", WMEditText.class);
    target.zhuti = Utils.findRequiredViewAsType(source, R.id.zhuti, "field 'zhuti'", WMImageButton.class);
    target.fxk = Utils.findRequiredViewAsType(source, R.id.fxk, "field 'fxk'", WMImageButton.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", WMImageButton.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", WMImageButton.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", WMImageButton.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", WMImageButton.class);
  }

  @Override
  public void unbind() {
    IdeaActivity target = this.target;
    // A second call finds target already null and throws, so unbinding can happen only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding as spent, while the field reset below
    // continues on the local copy.
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.ll_right = null;
    target.tv_right = null;
    target.drop_down_bookview = null;
    target.drop_down_classview = null;
    target.tv_bookname = null;
    target.tv_classname = null;
    target.bookview = null;
    target.classifyview = null;
    target.topview = null;
    target.content_day = null;
    target.content_date = null;
    target.bg_edittext = null;
    target.layout = null;
    target.edittext = null;
    target.zhuti = null;
    target.fxk = null;
    target.list = null;
    target.pic = null;
    target.share = null;
    target.keyboard = null;
  }
}
