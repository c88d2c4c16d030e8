/*
 * Binds the views of a WorkDetailsActivity layout into that activity's fields through Butterknife,
 * and clears them again. One constructor looks up each view by id under a root view and stores it
 * on the target activity. unbind() later drops the target and sets every bound field back to null.
 * Binding must come before any code reads those fields, and unbind() may run only once per
 * binding.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.listview.HorizontialListView;

/**
 * Holds the link between one WorkDetailsActivity and its bound views until unbind() releases it.
 */
public class WorkDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind() sets it to null, which is how a second unbind()
   * is detected.
   */
  private WorkDetailsActivity target;

  /**
   * Uses the window's decor view as the search root, so every id below must be found somewhere in
   * the activity's whole view tree.
   */
  public WorkDetailsActivity_ViewBinding(WorkDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts an explicit root so the same lookups can run against any view tree holding these ids.
   */
  public WorkDetailsActivity_ViewBinding(WorkDetailsActivity target, View source) {
    this.target = target;

    // Each lookup is required: if an id is missing, or its view is not of the requested class,
    // Butterknife throws and names the field in the message.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.parentview = Utils.findRequiredViewAsType(source, R.id.parentview, "field 'parentview'", SolveClickTouchConflictLayout.class);
    target.bookcover = Utils.findRequiredViewAsType(source, R.id.bookcover, "field 'bookcover'", ImageView.class);
    target.bookname = Utils.findRequiredViewAsType(source, R.id.bookname, "field 'bookname'", TextView.class);
    target.bookauthor = Utils.findRequiredViewAsType(source, R.id.bookauthor, "field 'bookauthor'", TextView.class);
    target.bookwords = Utils.findRequiredViewAsType(source, R.id.bookwords, "field 'bookwords'", TextView.class);
    target.bookupdatetime = Utils.findRequiredViewAsType(source, R.id.bookupdatetime, "field 'bookupdatetime'", TextView.class);
    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.ll_tab1 = Utils.findRequiredViewAsType(source, R.id.ll_tab1, "field 'll_tab1'", LinearLayout.class);
    target.ll_tab2 = Utils.findRequiredViewAsType(source, R.id.ll_tab2, "field 'll_tab2'", LinearLayout.class);
    target.ll_tab3 = Utils.findRequiredViewAsType(source, R.id.ll_tab3, "field 'll_tab3'", LinearLayout.class);
    target.ll_tab4 = Utils.findRequiredViewAsType(source, R.id.ll_tab4, "field 'll_tab4'", LinearLayout.class);
    target.ll_tab5 = Utils.findRequiredViewAsType(source, R.id.ll_tab5, "field 'll_tab5'", LinearLayout.class);
    target.mazi_words = Utils.findRequiredViewAsType(source, R.id.mazi_words, "field 'mazi_words'", TextView.class);
    target.rl_words = Utils.findRequiredViewAsType(source, R.id.rl_words, "field 'rl_words'", RelativeLayout.class);
    target.chapters = Utils.findRequiredViewAsType(source, R.id.chapters, "field 'chapters'", TextView.class);
    target.horizontiallistview = Utils.findRequiredViewAsType(source, R.id.horizontiallistview, "field 'horizontiallistview'", HorizontialListView.class);
  }

  /**
   * Releases the activity so it no longer holds its views. Subclasses overriding this must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    WorkDetailsActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so the state check above fires even if a later step
    // fails.
    this.target = null;

    // Every field set in the constructor is reset here. A newly bound field needs a matching line
    // in both places.
    target.toolbar = null;
    target.parentview = null;
    target.bookcover = null;
    target.bookname = null;
    target.bookauthor = null;
    target.bookwords = null;
    target.bookupdatetime = null;
    target.ll_edit = null;
    target.viewpager = null;
    target.ll_tab1 = null;
    target.ll_tab2 = null;
    target.ll_tab3 = null;
    target.ll_tab4 = null;
    target.ll_tab5 = null;
    target.mazi_words = null;
    target.rl_words = null;
    target.chapters = null;
    target.horizontiallistview = null;
  }
}
