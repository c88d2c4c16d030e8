/*
 * Wires AboutActivity's toolbar, back-button layout and six text views to views looked up by id,
 * and nulls them all in unbind. Lookups are required, so a missing id or a mismatched view type
 * throws during construction; the activity's layout must contain all eight ids.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Searches from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // The toolbar is fetched as a plain View with no type check, matching its View field.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.about_agreement = Utils.findRequiredViewAsType(source, R.id.about_agreement, "field 'about_agreement'", TextView.class);
    target.about_private = Utils.findRequiredViewAsType(source, R.id.about_private, "field 'about_private'", TextView.class);
    target.about_updateapp = Utils.findRequiredViewAsType(source, R.id.about_updateapp, "field 'about_updateapp'", TextView.class);
    target.about_thirdsdklist = Utils.findRequiredViewAsType(source, R.id.about_thirdsdklist, "field 'about_thirdsdklist'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.about_agreement = null;
    target.about_private = null;
    target.about_updateapp = null;
    target.about_thirdsdklist = null;
    target.tv_info = null;
  }
}
