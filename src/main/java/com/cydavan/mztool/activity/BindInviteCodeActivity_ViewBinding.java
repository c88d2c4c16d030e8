/*
 * Butter Knife binding for BindInviteCodeActivity: the constructor finds each view by id under a
 * root view and writes it into the activity's field, and unbind clears those same fields. Apart
 * from the toolbar, every view is checked against its declared type, such as ImageView,
 * RelativeLayout, EditText or Button. The activity's resizing and click setup rely on these fields
 * being filled before they run.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class BindInviteCodeActivity_ViewBinding implements Unbinder {
  private BindInviteCodeActivity target;

  public BindInviteCodeActivity_ViewBinding(BindInviteCodeActivity target) {
    // Searches the whole decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BindInviteCodeActivity_ViewBinding(BindInviteCodeActivity target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing, and the typed variants also throw when the
    // view has a different class.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.image_invite = Utils.findRequiredViewAsType(source, R.id.image_invite, "field 'image_invite'", ImageView.class);
    target.invitecode_parentview = Utils.findRequiredViewAsType(source, R.id.invitecode_parentview, "field 'invitecode_parentview'", RelativeLayout.class);
    target.edit_invitecode = Utils.findRequiredViewAsType(source, R.id.edit_invitecode, "field 'edit_invitecode'", EditText.class);
    target.btn_bdyqm = Utils.findRequiredViewAsType(source, R.id.btn_bdyqm, "field 'btn_bdyqm'", Button.class);
  }

  @Override
  public void unbind() {
    BindInviteCodeActivity target = this.target;
    // Unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.image_invite = null;
    target.invitecode_parentview = null;
    target.edit_invitecode = null;
    target.btn_bdyqm = null;
  }
}
