/*
 * Resizes an activity's content view to the visible window frame so that it shrinks when the soft
 * keyboard appears and grows back when it hides. assistActivity creates an instance whose
 * constructor registers a global layout listener on the first child of the activity's content
 * frame. On each layout pass the listener compares the visible frame height with the last height
 * it saw. Only when the height changed does it set the child's layout height and request a new
 * layout. The content view must already be set, since the constructor casts the content frame and
 * reads its first child.
 */
package com.cydavan.mztool.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }


    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with any nonzero visible height always applies a
     * height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {



        mChildOfContent=((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                possiblyResizeChildOfContent();

            }});



        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

    }

    private void possiblyResizeChildOfContent() {

        int usableHeightNow = computeUsableHeight();
        if(usableHeightNow != usableHeightPrevious) {

            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as keyboard shown: root 2000
            // and visible 1200 give a difference of 800 > 500, so the height becomes 1200; visible
            // 1900 gives 100, so the height goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard/4))
             {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;

            } else {
                // keyboard probably just became hidden
                 frameLayoutParams.height = usableHeightSansKeyboard;
            }
            // Changing the params alone does not relayout the view, and this relayout fires the
            // listener again, which then returns early because the stored height now matches.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();

        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
