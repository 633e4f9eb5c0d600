/*
 * Declares the controls a zoomable image view exposes: turning zoom on or off, zooming to a scale
 * around a focal point, setting and reading minimum, middle and maximum scales, the current scale
 * and scale type, and the displayed rectangle. It also sets long-click, matrix-change, photo-tap
 * and view-tap listeners.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface ZoomableImage {

    boolean isZoomable();

    void setZoomable(boolean zoomable);

    void zoomTo(float scale, float focalX, float focalY);

    void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge);

    void setMinScale(float minScale);

    float getMinScale();

    void setMidScale(float midScale);

    float getMidScale();

    void setMaxScale(float maxScale);

    float getMaxScale();

    float getScale();

    ImageView.ScaleType getScaleType();

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnMatrixChangeListener(PhotoListeners.OnMatrixChangeListener listener);

    void setOnPhotoTapListener(PhotoListeners.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoListeners.OnViewTapListener listener);

    void setScaleType(ImageView.ScaleType scaleType);

    RectF getDisplayRect();
}
