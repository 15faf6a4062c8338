/*
 * Keeps the photo's placement in one Matrix and the zoom relative to the fitted size in scale. The
 * view applies that matrix through the MATRIX scale type. fitImage resets both whenever the
 * drawable or the view size changes. Pinch and double-tap go through zoom, and drags translate the
 * matrix directly; each then calls keepInView and pushes the matrix with setImageMatrix. The pinch
 * detector sees every event, and the gesture detector only sees events while no pinch is under
 * way.
 */
package com.renvedor.mobile.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for a photo that can be zoomed: pinch to zoom between the fitted size and MAX_SCALE
 * times it, double-tap to zoom in or back, drag to move a zoomed photo, tap to click. While the
 * photo can still move sideways, a pager around it does not take the swipe.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix matrix;
    /**
     * Zoom relative to the fitted photo; 1 is fitted.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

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
                // Clamps the new zoom to the range [1, MAX_SCALE]: at scale 2.5 a pinch factor of
                // 1.5 gives 3.75, which is held to 3.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoom(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector fed for the rest of the gesture, so
                // taps, double-taps and scrolls can be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double-tap on a zoomed photo returns it to the fitted view; on a fitted photo
                // it zooms to 2x around the tapped point.
                if (scale > 1f) {
                    fitImage();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // Scroll distances are the finger's movement reversed, so they are negated to
                    // make the photo follow the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        // Runs right after the super constructor, when the view has no size yet, so this only
        // resets the matrix; onSizeChanged fits the photo once the view is laid out.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before init has run.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch keeps a two-finger move from also being
        // read as a drag or a tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (scale <= 1f) {
            return false;
        }
        RectF rect = imageRect();
        // The half-pixel slack absorbs float rounding: with a view 1000 px wide, a right edge at
        // 1000.3 does not count as room to scroll right.
        return direction > 0 ? rect.right > getWidth() + 0.5f : rect.left < -0.5f;
    }

    /**
     * Shows the whole photo centred, as large as the view allows.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Each fit resets the zoom to 1, so later zooms are measured from the fitted size.
        scale = 1f;
        matrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            // The smaller ratio makes the whole photo fit: a 2000x1000 photo in a 1080x1920 view
            // gives min(0.54, 1.92) = 0.54, drawn 1080x540.
            float fit = Math.min(getWidth() / dw, getHeight() / dh);
            matrix.setScale(fit, fit);
            // Centres the leftover space; in the example above the photo moves down (1920 - 540) /
            // 2 = 690 px.
            matrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        }
        setImageMatrix(matrix);
    }

    private void zoom(float target, float focusX, float focusY) {
        // postScale multiplies onto the matrix, which already holds the fit and the current zoom,
        // so only the ratio is applied: going from 2 to 3 scales by 1.5.
        float factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInView();
        setImageMatrix(matrix);
    }

    /**
     * Centres the photo on an axis where it is smaller than the view, and leaves no gap at an
     * edge where it is larger.
     */
    private void keepInView() {
        RectF rect = imageRect();
        float dx = 0;
        float dy = 0;
        // When the photo is narrower than the view, it is centred: in a 1000 px view, a 600 px
        // photo with its left edge at 100 moves by 100 so its left edge sits at 200.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = drawable == null ? new RectF()
                : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's own bounds through the matrix to get where the photo sits on screen;
        // with no drawable the rect is empty.
        matrix.mapRect(rect);
        return rect;
    }
}
