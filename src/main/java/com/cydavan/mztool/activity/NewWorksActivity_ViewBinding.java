/*
 * ButterKnife-style binding for NewWorksActivity. The constructor looks up each required view
 * under the source root, assigns it to the activity's field and hooks the rv_tags touch events to
 * the activity. unbind() reverses this once: it nulls every field and removes the touch listener.
 * A missing view or a view of the wrong type fails inside the Utils lookups, and the quoted field
 * name is used in that error.
 */
package com.cydavan.mztool.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavan.mztool.R;

public class NewWorksActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind() sets it to null, which is how a second unbind is detected.
   */
  private NewWorksActivity target;

  /**
   * Kept apart from target.rv_tags so that unbind() can still reach the view to remove its
   * listener after the activity field is cleared.
   */
  private View rvTagsView;

  public NewWorksActivity_ViewBinding(NewWorksActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public NewWorksActivity_ViewBinding(final NewWorksActivity target, View source) {
    this.target = target;

    // The toolbar is bound as a plain View, with no cast, so any view type with this id is
    // accepted.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.center_title = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'center_title'", TextView.class);
    target.edittext_bookname = Utils.findRequiredViewAsType(source, R.id.edittext_bookname, "field 'edittext_bookname'", EditText.class);
    target.class_parentview = Utils.findRequiredViewAsType(source, R.id.class_parentview, "field 'class_parentview'", RelativeLayout.class);
    target.tag_parentview = Utils.findRequiredViewAsType(source, R.id.tag_parentview, "field 'tag_parentview'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tv_classname = Utils.findRequiredViewAsType(source, R.id.tv_classname, "field 'tv_classname'", TextView.class);
    target.edittext_intro = Utils.findRequiredViewAsType(source, R.id.edittext_intro, "field 'edittext_intro'", EditText.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    // The view is fetched once and kept as a plain View because it serves both as the rv_tags
    // field and as the listener owner; the description names the method too, so a lookup error
    // covers both uses.
    View view = Utils.findRequiredView(source, R.id.rv_tags, "field 'rv_tags' and method 'onRvTouch'");
    target.rv_tags = Utils.castView(view, R.id.rv_tags, "field 'rv_tags'", RecyclerView.class);
    rvTagsView = view;
    // Touches are forwarded unchanged, and onRvTouch's return value decides whether the view
    // treats the event as consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onRvTouch(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    NewWorksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_left = null;
    target.center_title = null;
    target.edittext_bookname = null;
    target.class_parentview = null;
    target.tag_parentview = null;
    target.recyclerview = null;
    target.tv_classname = null;
    target.edittext_intro = null;
    target.tv_cancel = null;
    target.btn_save = null;
    target.rv_tags = null;

    // Dropping the listener stops the view from keeping a reference to the activity through the
    // anonymous class.
    rvTagsView.setOnTouchListener(null);
    rvTagsView = null;
  }
}
