/*
 * Looks up each view that BookPageActivity needs by its resource id and stores it in the
 * activity's fields, then releases those references on unbind. Construction must come after the
 * activity's layout is set, because every lookup is required and fails if the view is missing or
 * has the wrong class. unbind may be called only once per binding.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;

public class BookPageActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; it is null afterwards, which is how a second unbind is detected.
   */
  private BookPageActivity target;

  public BookPageActivity_ViewBinding(BookPageActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's window
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public BookPageActivity_ViewBinding(BookPageActivity target, View source) {
    this.target = target;
    // The toolbar field is filled from the view whose id is top, not from an id named toolbar; the
    // quoted text only names the field in the failure message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", LinearLayout.class);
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
    target.rv_tags = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'rv_tags'", RecyclerView.class);
    target.mazi_words = Utils.findRequiredViewAsType(source, R.id.mazi_words, "field 'mazi_words'", TextView.class);
    target.rl_words = Utils.findRequiredViewAsType(source, R.id.rl_words, "field 'rl_words'", RelativeLayout.class);
    // If any earlier lookup throws, the fields assigned before it stay set and this binding object
    // is never returned.
    target.chapters = Utils.findRequiredViewAsType(source, R.id.chapters, "field 'chapters'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the activity's fields are
    // nulled, so a repeated call hits the state check and throws instead of silently doing
    // nothing.
    BookPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.rv_tags = null;
    target.mazi_words = null;
    target.rl_words = null;
    target.chapters = null;
  }
}
