package com.nornezo.kovanec.views.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Reports pinch through ScaleGestureDetector and one-finger drags past the touch slop.
 */
public class ScaleDragDetector implements GestureDetector {
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private OnGestureListener listener;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public ScaleDragDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // The drag follows the first finger still down; until the slop is passed the start point
        // is kept, so the first drag carries the whole move.
        int index = action == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0 ? 1 : 0;
        float x = ev.getX(index);
        float y = ev.getY(index);
        if (action == MotionEvent.ACTION_MOVE) {
            if (!dragging) {
                dragging = Math.hypot(x - lastX, y - lastY) >= touchSlop;
            }
            if (!dragging) {
                return true;
            }
            if (!isScaling()) {
                listener.onDrag(x - lastX, y - lastY);
            }
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }
}
