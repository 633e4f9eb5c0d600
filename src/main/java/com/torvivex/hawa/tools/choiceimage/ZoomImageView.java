/*
 * Keeps three matrices. The base matrix fits the drawable into the padded view by scale type. The
 * supplementary matrix holds the user's zoom and pan in view coordinates. The draw matrix is the
 * base followed by the supplementary one. Every change to the supplementary matrix goes through
 * checkAndApply, which pulls the image back on screen, installs the draw matrix and notifies the
 * matrix listener. Touches feed a scale detector and a gesture detector, and the view hands
 * horizontal drags to its parent once the image edge is reached.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that pinch-zooms and pans its image (double tap steps min, mid, max scale) and reports
 * taps and matrix changes. The image is laid out by the given scale type and then transformed by
 * the user's zoom and pan.
 */
public class ZoomImageView extends ImageView implements ZoomableImage {

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];

    /**
     * Scales are relative to the fitted layout, so 1 means the image as the base matrix places it.
     */
    private float minScale = 1f, midScale = 1.75f, maxScale = 3f;
    private boolean zoomable = true;
    private boolean allowParentInterceptOnEdge = true;
    /** True while the image's left or right edge is on screen, so the parent may take a drag. */
    private boolean atHorizontalEdge = true;
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    private PhotoListeners.OnMatrixChangeListener matrixChangeListener;
    private PhotoListeners.OnPhotoTapListener photoTapListener;
    private PhotoListeners.OnViewTapListener viewTapListener;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        // Calls the superclass directly because the overridden setScaleType ignores MATRIX; the
        // view must draw through its matrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new scale to [minScale, maxScale]. From 2.8 with a pinch factor of
                // 1.2 the target is 3.0 rather than 3.36, so the factor applied is 3.0 / 2.8,
                // about 1.07.
                float target = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndApply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // While a pinch is running, scroll events do not pan.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are distances scrolled, so they are negated to move the image with the
                // finger.
                suppMatrix.postTranslate(-dx, -dy);
                checkAndApply();
                ViewParent parent = getParent();
                // Gives the gesture back to the parent, such as a pager, only when an edge is
                // showing and the drag is more horizontal than vertical.
                if (parent != null && allowParentInterceptOnEdge && atHorizontalEdge && Math.abs(dx) > Math.abs(dy)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Double taps cycle from below mid to mid, from below max to max, and otherwise
                // back to min. With the defaults this is 1 → 1.75 → 3 → 1.
                zoomTo(scale < midScale ? midScale : scale < maxScale ? maxScale : minScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // The tap is given as a fraction of the image. With the image at left 100 and
                // width 400, a tap at x 300 gives 0.5.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(ZoomImageView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                } else if (viewTapListener != null) {
                    // Reached for taps outside the image and also for taps on it when no photo tap
                    // listener is set.
                    viewTapListener.onViewTap(ZoomImageView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not zoomable or nothing to show means normal ImageView touch handling.
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Claims the gesture at touch down so the parent cannot intercept it; onScroll can
            // release it later at an edge.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed, so clicks set on the view are not triggered by this path.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable resets zoom and pan and refits the base matrix.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize also drops the user's zoom.
        resetMatrix();
    }

    private void resetMatrix() {
        suppMatrix.reset();
        Drawable d = getDrawable();
        // The fit uses the content area inside the padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // If the view or drawable has no size yet, the base matrix stays identity until the next
        // reset.
        if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, width, height);
            // Any scale type other than the three FIT types below, including FIT_CENTER and
            // CENTER_CROP, uses centred fitting.
            Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
            if (scaleType == ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (scaleType == ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (scaleType == ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            }
            baseMatrix.setRectToRect(src, dst, fit);
        }
        checkAndApply();
    }

    /**
     * Keeps the image on screen: centred along a side where it is smaller than the view, edge to
     * edge where it is larger.
     */
    private void checkAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // Both axes are corrected together from the same display rect.
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            suppMatrix.postTranslate(dx, dy);
            // Uses the rect after the correction, so the flag matches what is actually drawn.
            atHorizontalEdge = rect.left + dx >= 0 || rect.right + dx <= getWidth();
        }
        setImageMatrix(getDrawMatrix());
        // The rect is computed again so the listener sees the corrected bounds.
        if (matrixChangeListener != null && (rect = getDisplayRect()) != null) {
            matrixChangeListener.onMatrixChanged(rect);
        }
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // When the image is smaller than the view, it is centred. For size 1000 and a span of
            // 100 to 700, the shift is (1000 - 600) / 2 - 100 = 100, giving 200 to 800.
            return (size - (end - start)) / 2 - start;
        }
        // When the image is larger, a gap at the start is closed by shifting back, and a gap at
        // the end by shifting forward. For example, a span of 50 to 1500 moves by -50.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    private Matrix getDrawMatrix() {
        // The base matrix goes first, so the user's transform works in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    @Override
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // The same RectF is overwritten on every call, including the one passed to the matrix
        // listener.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    @Override
    public float getScale() {
        suppMatrix.getValues(values);
        // Only scale and translate are applied to the supplementary matrix here, so its X scale is
        // the zoom level.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY) {
        // The requested scale is clamped first, then turned into a factor relative to the current
        // scale.
        float factor = Math.max(minScale, Math.min(maxScale, scale)) / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndApply();
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Turning zoom off also returns the image to its fitted layout.
        if (!zoomable) {
            resetMatrix();
        }
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        this.allowParentInterceptOnEdge = allowParentInterceptOnEdge;
    }

    @Override
    public void setMinScale(float minScale) {
        // Limits take effect on the next pinch, double tap or zoomTo; the current zoom is not
        // adjusted.
        this.minScale = minScale;
    }

    @Override
    public float getMinScale() {
        return minScale;
    }

    @Override
    public void setMidScale(float midScale) {
        this.midScale = midScale;
    }

    @Override
    public float getMidScale() {
        return midScale;
    }

    @Override
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public float getMaxScale() {
        return maxScale;
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view itself always draws through its matrix; the type only sets the base layout.
        if (scaleType != ScaleType.MATRIX) {
            // A new type refits the image and clears the user's zoom.
            this.scaleType = scaleType;
            resetMatrix();
        }
    }

    @Override
    public void setOnMatrixChangeListener(PhotoListeners.OnMatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    @Override
    public void setOnPhotoTapListener(PhotoListeners.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public void setOnViewTapListener(PhotoListeners.OnViewTapListener listener) {
        viewTapListener = listener;
    }
}
