/*
 * Turns touches on a RecyclerView into row callbacks. Each intercepted event goes through a
 * GestureDetector: a tap makes onInterceptTouchEvent report onItemClick, while a long press is
 * reported from inside the detector's own callback. Both paths look up the child under the touch
 * point and skip rows whose adapter position is NO_POSITION.
 */
package com.ixnovik.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on RecyclerView rows, with the row's adapter position.
 */
public class RecyclerOnClickListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerOnClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report the tap, which
                // onInterceptTouchEvent treats as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onLongPress consumes nothing, so the touch stream keeps reaching the row.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerOnClickListener.this.listener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        RecyclerOnClickListener.this.listener.onLongItemClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events over a row while a listener is set; touches on empty space
        // never reach it.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
            // Returning true intercepts the gesture, so the row's own views miss this tap, even
            // when the position was NO_POSITION.
            return true;
        }
        return false;
    }
}
