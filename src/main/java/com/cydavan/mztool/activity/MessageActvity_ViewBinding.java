/*
 * Binds the message screen's toolbar, tab, counter and pager views into fields of a
 * MessageActvity, and clears them again. The one-argument constructor searches the activity
 * window's decor view, and the two-argument one searches any given root, so the layout must
 * already be inflated when either runs. Each lookup is a required one, so a missing id or a view
 * of the wrong class stops construction instead of leaving a null field. unbind() can run once,
 * and afterwards the target's fields are null again.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class MessageActvity_ViewBinding implements Unbinder {
  private MessageActvity target;

  public MessageActvity_ViewBinding(MessageActvity target) {
    // Searching from the decor view finds ids anywhere in the window's content.
    this(target, target.getWindow().getDecorView());
  }

  public MessageActvity_ViewBinding(MessageActvity target, View source) {
    this.target = target;

    // toolbar is bound as a plain View, while the other fields are checked against their declared
    // widget class.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.toolbar_viewline = Utils.findRequiredViewAsType(source, R.id.toolbar_viewline, "field 'toolbar_viewline'", ImageView.class);
    target.tv_mymescnt = Utils.findRequiredViewAsType(source, R.id.tv_mymescnt, "field 'tv_mymescnt'", TextView.class);
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tab1'", RelativeLayout.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'tab2'", RelativeLayout.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'tab3'", RelativeLayout.class);
    target.tv_tab1 = Utils.findRequiredViewAsType(source, R.id.tv_tab1, "field 'tv_tab1'", TextView.class);
    target.tv_tab2 = Utils.findRequiredViewAsType(source, R.id.tv_tab2, "field 'tv_tab2'", TextView.class);
    target.tv_tab3 = Utils.findRequiredViewAsType(source, R.id.tv_tab3, "field 'tv_tab3'", TextView.class);
    target.tv_actionmescnt = Utils.findRequiredViewAsType(source, R.id.tv_actionmescnt, "field 'tv_actionmescnt'", TextView.class);
    target.tv_systemmescnt = Utils.findRequiredViewAsType(source, R.id.tv_systemmescnt, "field 'tv_systemmescnt'", TextView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MessageActvity target = this.target;
    // A second call finds target already null and throws, so unbinding twice fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.ll_right = null;
    target.center_title = null;
    target.toolbar_viewline = null;
    target.tv_mymescnt = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.tv_tab1 = null;
    target.tv_tab2 = null;
    target.tv_tab3 = null;
    target.tv_actionmescnt = null;
    target.tv_systemmescnt = null;
    target.viewpager = null;
  }
}
