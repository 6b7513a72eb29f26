package com.ixnovik.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom and drag. The image is fitted to the view, can be zoomed up to the
 * maximum set with setMaxZoom, and can be dragged while zoomed. While zoomed the parent (for
 * example a ViewPager) is kept from stealing the drag.
 */
public class TouchImageView extends ImageView {

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private PointF last = new PointF();
    private float minZoom = 1f;
    private float maxZoom = 3f;
    /**
     * Current zoom relative to the fitted image.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newZoom = Math.max(minZoom, Math.min(maxZoom, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
        fitImage();
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit the view and centres it, resetting the zoom.
     */
    private void fitImage() {
        // Called from ImageView's constructor (android:src) before init has run.
        if (matrix == null) {
            return;
        }
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        zoom = 1f;
        matrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float scale = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((vw - d.getIntrinsicWidth() * scale) / 2f, (vh - d.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image edges from moving inside the view; an image smaller than the view is
     * centred.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float[] v = new float[9];
        matrix.getValues(v);
        float width = d.getIntrinsicWidth() * v[Matrix.MSCALE_X];
        float height = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
        float dx = correction(v[Matrix.MTRANS_X], width, getWidth());
        float dy = correction(v[Matrix.MTRANS_Y], height, getHeight());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private static float correction(float trans, float content, float view) {
        if (content <= view) {
            return (view - content) / 2f - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        if (trans + content < view) {
            return view - content - trans;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom > minZoom && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInBounds();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
        getParent().requestDisallowInterceptTouchEvent(zoom > minZoom || event.getPointerCount() > 1);
        return true;
    }
}
