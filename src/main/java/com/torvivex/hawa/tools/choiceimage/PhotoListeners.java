package com.torvivex.hawa.tools.choiceimage;

import android.graphics.RectF;
import android.view.View;

/**
 * Callbacks of a ZoomableImage.
 */
public class PhotoListeners {

    public interface OnMatrixChangeListener {
        /** displayRect is the image's bounds on screen after the change. */
        void onMatrixChanged(RectF displayRect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0 to 1) of the image's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        /** x and y are view coordinates; called for taps outside the image too. */
        void onViewTap(View view, float x, float y);
    }
}
