/*
 * Connects SettingsActivity's view fields to the views in its layout, and later clears them. The
 * one-argument constructor uses the window's decor view as the search root and hands off to the
 * two-argument one, which looks up each id under that root and assigns the view to the matching
 * field. unbind clears the same fields again and can succeed only once per instance.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view is the root of the whole window, so the activity's layout must already be set
    // on the window for these lookups to find the ids.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any view that contains all the ids, not only the decor view.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // toolbar is typed as plain View, so the lookup without a type check is used. The description
    // string names the field in the error raised when the id is missing.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. A
    // layout change that drops or retypes any of these views therefore fails here, when the screen
    // opens, rather than later on a null field.
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.settings_account = Utils.findRequiredViewAsType(source, R.id.settings_account, "field 'settings_account'", TextView.class);
    target.settings_bindphone = Utils.findRequiredViewAsType(source, R.id.settings_bindphone, "field 'settings_bindphone'", TextView.class);
    target.settings_push = Utils.findRequiredViewAsType(source, R.id.settings_push, "field 'settings_push'", TextView.class);
    target.settings_spell = Utils.findRequiredViewAsType(source, R.id.settings_spell, "field 'settings_spell'", TextView.class);
    target.settings_clearcache = Utils.findRequiredViewAsType(source, R.id.settings_clearcache, "field 'settings_clearcache'", TextView.class);
    target.settings_aboutus = Utils.findRequiredViewAsType(source, R.id.settings_aboutus, "field 'settings_aboutus'", TextView.class);
    target.settings_help = Utils.findRequiredViewAsType(source, R.id.settings_help, "field 'settings_help'", TextView.class);
    target.settings_exitapp = Utils.findRequiredViewAsType(source, R.id.settings_exitapp, "field 'settings_exitapp'", TextView.class);
    target.rl_push = Utils.findRequiredViewAsType(source, R.id.rl_push, "field 'rl_push'", RelativeLayout.class);
    target.tv_push_left = Utils.findRequiredViewAsType(source, R.id.tv_push_left, "field 'tv_push_left'", ImageView.class);
    target.tv_push_right = Utils.findRequiredViewAsType(source, R.id.tv_push_right, "field 'tv_push_right'", ImageView.class);
    target.rl_spell = Utils.findRequiredViewAsType(source, R.id.rl_spell, "field 'rl_spell'", RelativeLayout.class);
    target.tv_spell_left = Utils.findRequiredViewAsType(source, R.id.tv_spell_left, "field 'tv_spell_left'", ImageView.class);
    target.tv_spell_right = Utils.findRequiredViewAsType(source, R.id.tv_spell_right, "field 'tv_spell_right'", ImageView.class);
    target.settings_feedback = Utils.findRequiredViewAsType(source, R.id.settings_feedback, "field 'settings_feedback'", TextView.class);
    target.settings_backup = Utils.findRequiredViewAsType(source, R.id.settings_backup, "field 'settings_backup'", TextView.class);
    target.rl_mzdatapush = Utils.findRequiredViewAsType(source, R.id.rl_mzdatapush, "field 'rl_mzdatapush'", RelativeLayout.class);
    target.tv_mzdatapush_left = Utils.findRequiredViewAsType(source, R.id.tv_mzdatapush_left, "field 'tv_mzdatapush_left'", ImageView.class);
    target.tv_mzdatapush_right = Utils.findRequiredViewAsType(source, R.id.tv_mzdatapush_right, "field 'tv_mzdatapush_right'", ImageView.class);
    target.rl_recommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rl_recommend'", RelativeLayout.class);
    target.tv_recommend_left = Utils.findRequiredViewAsType(source, R.id.tv_recommend_left, "field 'tv_recommend_left'", ImageView.class);
    target.tv_recommend_right = Utils.findRequiredViewAsType(source, R.id.tv_recommend_right, "field 'tv_recommend_right'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local and clears the field first, so a second call hits the null check
    // and throws IllegalStateException instead of clearing again.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree, so the views can be
    // collected even while the activity object is still referenced.
    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.settings_account = null;
    target.settings_bindphone = null;
    target.settings_push = null;
    target.settings_spell = null;
    target.settings_clearcache = null;
    target.settings_aboutus = null;
    target.settings_help = null;
    target.settings_exitapp = null;
    target.rl_push = null;
    target.tv_push_left = null;
    target.tv_push_right = null;
    target.rl_spell = null;
    target.tv_spell_left = null;
    target.tv_spell_right = null;
    target.settings_feedback = null;
    target.settings_backup = null;
    target.rl_mzdatapush = null;
    target.tv_mzdatapush_left = null;
    target.tv_mzdatapush_right = null;
    target.rl_recommend = null;
    target.tv_recommend_left = null;
    target.tv_recommend_right = null;
  }
}
