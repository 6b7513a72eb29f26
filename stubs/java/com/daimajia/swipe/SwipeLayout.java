// Stand-in for the swipe library's SwipeLayout, written for this app: the last child is the surface;
// a horizontal drag slides it left and pulls in, from the right edge, the view given to addDrag(Right, v).
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose last child (the surface) can be dragged left by up to the width of the drag
 * view. Releasing past half of that width opens the layout, otherwise it closes. The drag view is
 * kept at the right edge and moves in together with the surface.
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

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private View dragView;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private boolean pendingOpen;
    private float downX, downY;
    private int downOffset;
    /** Current horizontal offset of the surface: 0 when closed, minus the drag view width when open. */
    private int offset;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** PullOut is the only mode: the drag view always slides in with the surface. */
    public void setShowMode(ShowMode mode) {
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** The view must be a direct child placed before the surface; Right is the only edge. */
    public void addDrag(DragEdge edge, View child) {
        dragView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void open(boolean smooth) {
        if (dragDistance() == 0) {
            // Not laid out yet; onLayout opens it.
            pendingOpen = true;
            return;
        }
        slideTo(-dragDistance(), smooth);
    }

    public void close(boolean smooth) {
        pendingOpen = false;
        slideTo(0, smooth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dragView != null && dragView.getParent() == this) {
            int edge = getWidth() - getPaddingRight();
            dragView.layout(edge - dragView.getMeasuredWidth(), dragView.getTop(), edge, dragView.getBottom());
        }
        if (pendingOpen && dragDistance() > 0) {
            pendingOpen = false;
            slideTo(-dragDistance(), false);
        } else {
            applyTranslation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        handleTouch(ev);
        return true;
    }

    /** Tracks one gesture; returns true while it is a horizontal drag of the surface. */
    private boolean handleTouch(MotionEvent ev) {
        if (surface() == null || dragView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                boolean canMove = dx < 0 ? offset > -dragDistance() : offset < 0;
                if (!dragging && canMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    downX = ev.getX();
                    dx = 0;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    moveTo(Math.max(-dragDistance(), Math.min(0, downOffset + (int) dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float xvel = velocityTracker.getXVelocity();
                    float yvel = velocityTracker.getYVelocity();
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onHandRelease(this, xvel, yvel);
                    }
                    if (offset < -dragDistance() / 2) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return dragging;
    }

    private void slideTo(int target, boolean smooth) {
        if (animator != null) {
            animator.cancel();
        }
        if (!smooth) {
            moveTo(target);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Moves the surface and tells the listeners when it leaves or reaches the open or closed position. */
    private void moveTo(int target) {
        if (target == offset) {
            return;
        }
        int distance = dragDistance();
        List<SwipeListener> copy = new ArrayList<>(listeners);
        if (offset == 0) {
            for (SwipeListener l : copy) {
                l.onStartOpen(this);
            }
        } else if (offset == -distance) {
            for (SwipeListener l : copy) {
                l.onStartClose(this);
            }
        }
        offset = target;
        applyTranslation();
        View surface = surface();
        for (SwipeListener l : copy) {
            l.onUpdate(this, surface.getLeft() + offset, surface.getTop());
        }
        if (offset == 0) {
            for (SwipeListener l : copy) {
                l.onClose(this);
            }
        } else if (offset == -distance) {
            for (SwipeListener l : copy) {
                l.onOpen(this);
            }
        }
    }

    private void applyTranslation() {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        if (dragView != null && dragView != surface) {
            dragView.setTranslationX(dragDistance() + offset);
        }
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int dragDistance() {
        return dragView == null ? 0 : dragView.getWidth();
    }
}
