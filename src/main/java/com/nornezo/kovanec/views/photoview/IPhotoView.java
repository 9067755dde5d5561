/*
 * Contract for a zoomable, rotatable image view: three scale levels, the current scale, rotation,
 * a zoom switch, scaling around a focal point and the displayed bounds.
 */
package com.nornezo.kovanec.views.photoview;

import android.graphics.RectF;

/**

 Interface that describes functionality for a PhotoView
 **/
interface IPhotoView {

    float getMinimumScale();

    float getMediumScale();

    float getMaximumScale();

    float getScale();

    void setRotationBy(float rotationDegree);

    void setZoomable(boolean zoomable);

    void setScale(float scale, float focalX, float focalY, boolean animate);

    RectF getDisplayRect();

    /**
     * Default scale levels rise from 1.0 through 1.75 to 3.0.
     */
    int DEFAULT_ZOOM_DURATION = 200;
    float DEFAULT_MIN_SCALE = 1.0f;
    float DEFAULT_MID_SCALE = 1.75f;
    float DEFAULT_MAX_SCALE = 3.0f;
}
