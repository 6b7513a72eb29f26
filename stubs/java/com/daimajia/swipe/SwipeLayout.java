// Stand-in for the swipe library's SwipeLayout, written for this app: a FrameLayout whose last
// child is the surface and whose drag view (addDrag) is kept out of sight behind it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Every row of the app turns swiping off (setSwipeEnabled(false)), so a row never opens: the view
 * given to addDrag stays hidden and no swipe event is ever sent to a listener.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        PullOut
    }

    public enum DragEdge {
        Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** PullOut is the only mode: the drag view comes in from the edge beside the surface. */
    public void setShowMode(ShowMode mode) {
    }

    public void setSwipeEnabled(boolean enabled) {
    }

    /** The drag view stays hidden while the layout is closed, which it always is. */
    public void addDrag(DragEdge edge, View view) {
        view.setVisibility(INVISIBLE);
    }

    public void addSwipeListener(SwipeListener listener) {
    }
}
