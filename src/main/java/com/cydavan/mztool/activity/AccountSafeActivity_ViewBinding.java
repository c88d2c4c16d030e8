/*
 * Wires AccountSafeActivity's toolbar, back-button layout, title and three menu text views to
 * views looked up by id, and nulls them in unbind. Each lookup is required, so a missing id or
 * wrong view type throws at construction; the activity_accountsafe layout must hold all six ids.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class AccountSafeActivity_ViewBinding implements Unbinder {
  private AccountSafeActivity target;

  public AccountSafeActivity_ViewBinding(AccountSafeActivity target) {
    // Searches from the window's decor view, so the whole activity layout is in scope.
    this(target, target.getWindow().getDecorView());
  }

  public AccountSafeActivity_ViewBinding(AccountSafeActivity target, View source) {
    this.target = target;

    // The toolbar is fetched as a plain View without a type check.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.accountsafe_info = Utils.findRequiredViewAsType(source, R.id.accountsafe_info, "field 'accountsafe_info'", TextView.class);
    target.accountsafe_thirdaccountbind = Utils.findRequiredViewAsType(source, R.id.accountsafe_thirdaccountbind, "field 'accountsafe_thirdaccountbind'", TextView.class);
    target.accountsafe_changepw = Utils.findRequiredViewAsType(source, R.id.accountsafe_changepw, "field 'accountsafe_changepw'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountSafeActivity target = this.target;
    // Nulling target first makes a second unbind throw rather than clear twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.accountsafe_info = null;
    target.accountsafe_thirdaccountbind = null;
    target.accountsafe_changepw = null;
  }
}
