package com.nornezo.kovanec.views.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.nornezo.kovanec.views.photoview.gestures.GestureDetector;
import com.nornezo.kovanec.views.photoview.gestures.OnGestureListener;
import com.nornezo.kovanec.views.photoview.gestures.ScaleDragDetector;

/**
 * Makes an ImageView zoomable: pinch scales about the fingers, double tap steps through the
 * medium, maximum and minimum scales, and a drag moves the zoomed image. The image fits the view
 * at scale 1 and is drawn through its image matrix (ScaleType.MATRIX).
 */
public class PhotoViewAttacher implements IPhotoView, OnGestureListener, View.OnTouchListener,
        View.OnLayoutChangeListener {
    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final float minScale = DEFAULT_MIN_SCALE;
    private final float midScale = DEFAULT_MID_SCALE;
    private final float maxScale = DEFAULT_MAX_SCALE;
    private final int zoomDuration = DEFAULT_ZOOM_DURATION;
    private boolean zoomable = true;
    private Runnable zoomAnimation;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDragDetector = new ScaleDragDetector(imageView.getContext());
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        float next = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
                        setScale(next, e.getX(), e.getY(), true);
                        return true;
                    }
                });
        updateBaseMatrix();
    }

    @Override
    public float getMinimumScale() {
        return minScale;
    }

    @Override
    public float getMediumScale() {
        return midScale;
    }

    @Override
    public float getMaximumScale() {
        return maxScale;
    }

    @Override
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    public void setRotationBy(float rotationDegree) {
        suppMatrix.postRotate(rotationDegree % 360);
        checkAndDisplayMatrix();
    }

    @Override
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        imageView.removeCallbacks(zoomAnimation);
        if (!animate) {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
            return;
        }
        float start = getScale();
        long startTime = SystemClock.uptimeMillis();
        zoomAnimation = new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) zoomDuration);
                float target = start + interpolator.getInterpolation(t) * (scale - start);
                float delta = target / getScale();
                suppMatrix.postScale(delta, delta, focalX, focalY);
                checkAndDisplayMatrix();
                if (t < 1f) {
                    imageView.postOnAnimation(this);
                }
            }
        };
        imageView.postOnAnimation(zoomAnimation);
    }

    @Override
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    @Override
    public void onDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // No fling: the image stays where the drag leaves it.
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Below the minimum is allowed while pinching; lifting the fingers zooms back.
        if (getScale() < maxScale || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!zoomable || imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            imageView.removeCallbacks(zoomAnimation);
        }
        scaleDragDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < minScale) {
            RectF rect = getDisplayRect();
            setScale(minScale, rect.centerX(), rect.centerY(), true);
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    // Keeps the image centred along a side smaller than the view, and its edges outside the
    // view along a larger one.
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        suppMatrix.postTranslate(offset(rect.left, rect.right, imageView.getWidth()),
                offset(rect.top, rect.bottom, imageView.getHeight()));
        imageView.setImageMatrix(getDrawMatrix());
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    // Fits the drawable in the view, centred, and clears any zoom.
    private void updateBaseMatrix() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }
}
