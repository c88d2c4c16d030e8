/*
 * Binds the view fields of BackUpDetailsActivity to views in its layout and releases them again.
 * The one-argument constructor uses the window's decor view as the search root. The other
 * constructor looks up each id in source and fails at once if a required view is absent or has the
 * wrong type. unbind clears the target first, so a second call throws, then nulls every field it
 * set.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class BackUpDetailsActivity_ViewBinding implements Unbinder {
  private BackUpDetailsActivity target;

  public BackUpDetailsActivity_ViewBinding(BackUpDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BackUpDetailsActivity_ViewBinding(BackUpDetailsActivity target, View source) {
    this.target = target;

    // Toolbar and back area, the title text, and two container layouts bound as RelativeLayout and
    // LinearLayout.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.rl_contentview = Utils.findRequiredViewAsType(source, R.id.rl_contentview, "field 'rl_contentview'", RelativeLayout.class);
    target.part_nomsg_contentview = Utils.findRequiredViewAsType(source, R.id.part_nomsg_contentview, "field 'part_nomsg_contentview'", LinearLayout.class);
    // The date dropdown is a RelativeLayout holding tv_date, and it is followed by two separate
    // text views for the backup date and intro.
    target.drop_down_date = Utils.findRequiredViewAsType(source, R.id.drop_down_date, "field 'drop_down_date'", RelativeLayout.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_backupdate = Utils.findRequiredViewAsType(source, R.id.tv_backupdate, "field 'tv_backupdate'", TextView.class);
    target.tv_backupintro = Utils.findRequiredViewAsType(source, R.id.tv_backupintro, "field 'tv_backupintro'", TextView.class);
    // Each tab gets three views: a LinearLayout container, its TextView label and a plain View
    // line, bound as untyped views.
    target.tab_bookbackup = Utils.findRequiredViewAsType(source, R.id.tab_bookbackup, "field 'tab_bookbackup'", LinearLayout.class);
    target.tv_tab_bookbackup = Utils.findRequiredViewAsType(source, R.id.tv_tab_bookbackup, "field 'tv_tab_bookbackup'", TextView.class);
    target.viewline_bookbackup = Utils.findRequiredView(source, R.id.viewline_bookbackup, "field 'viewline_bookbackup'");
    target.tab_chapterbackup = Utils.findRequiredViewAsType(source, R.id.tab_chapterbackup, "field 'tab_chapterbackup'", LinearLayout.class);
    target.tv_tab_chapterbackup = Utils.findRequiredViewAsType(source, R.id.tv_tab_chapterbackup, "field 'tv_tab_chapterbackup'", TextView.class);
    target.viewline_chapterbackup = Utils.findRequiredView(source, R.id.viewline_chapterbackup, "field 'viewline_chapterbackup'");
    // The list, its empty-state layout with the tv_intro text, and the submit text view.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.part_nomsg_parentview = Utils.findRequiredViewAsType(source, R.id.part_nomsg_parentview, "field 'part_nomsg_parentview'", LinearLayout.class);
    target.tv_intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tv_intro'", TextView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
  }

  @Override
  public void unbind() {
    BackUpDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is set back to null here, so the activity keeps no
    // references to the views.
    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.rl_contentview = null;
    target.part_nomsg_contentview = null;
    target.drop_down_date = null;
    target.tv_date = null;
    target.tv_backupdate = null;
    target.tv_backupintro = null;
    target.tab_bookbackup = null;
    target.tv_tab_bookbackup = null;
    target.viewline_bookbackup = null;
    target.tab_chapterbackup = null;
    target.tv_tab_chapterbackup = null;
    target.viewline_chapterbackup = null;
    target.recyclerview = null;
    target.part_nomsg_parentview = null;
    target.tv_intro = null;
    target.tv_submit = null;
  }
}
