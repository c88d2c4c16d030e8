/*
 * Binds the sixteen view fields of ClassifyActivity, including its list, add-class panel,
 * select-all and delete controls, refresh layout and scroll view, and nulls them all on unbind.
 * The one-argument constructor searches the window's decor view. The two-argument constructor
 * searches any given root, so the same bindings can be made against a view the caller supplies.
 * Every lookup is required, so each of these ids must exist in the layout with the stated class,
 * or construction throws an IllegalStateException naming the field.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ClassifyActivity_ViewBinding implements Unbinder {
  private ClassifyActivity target;

  @UiThread
  public ClassifyActivity_ViewBinding(ClassifyActivity target) {
    // getDecorView only holds the layout once the activity's content view is set, so binding
    // earlier finds nothing and throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassifyActivity_ViewBinding(ClassifyActivity target, View source) {
    this.target = target;

    // Only the toolbar is looked up without a type, so it may be any View subclass.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", TextView.class);
    target.add_classview = Utils.findRequiredViewAsType(source, R.id.add_classview, "field 'add_classview'", LinearLayout.class);
    target.input_classname = Utils.findRequiredViewAsType(source, R.id.input_classname, "field 'input_classname'", EditText.class);
    target.ll_save = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'll_save'", LinearLayout.class);
    target.ll_cancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'll_cancel'", LinearLayout.class);
    target.ll_checkall = Utils.findRequiredViewAsType(source, R.id.ll_checkall, "field 'll_checkall'", LinearLayout.class);
    target.iv_check = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'iv_check'", ImageView.class);
    target.btn_delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btn_delete'", TextView.class);
    // refreshLayout and scrollView are cast to SmartRefreshLayout and NestedScrollView, so the
    // layout must use exactly those classes or subclasses of them.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.classify_parentview = Utils.findRequiredViewAsType(source, R.id.classify_parentview, "field 'classify_parentview'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassifyActivity target = this.target;
    // A binding can be cleared once; this check turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.recyclerview = null;
    target.ll_nodata = null;
    target.btn_add = null;
    target.add_classview = null;
    target.input_classname = null;
    target.ll_save = null;
    target.ll_cancel = null;
    target.ll_checkall = null;
    target.iv_check = null;
    target.btn_delete = null;
    target.refreshLayout = null;
    target.classify_parentview = null;
    target.scrollView = null;
  }
}
