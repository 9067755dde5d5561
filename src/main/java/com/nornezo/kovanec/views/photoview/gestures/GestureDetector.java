/*
 * Consumes touch events, reports whether a scale or drag is active, and passes gestures to one
 * listener.
 */
package com.nornezo.kovanec.views.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
