/*
 * Keeps one Matrix as the whole transform from drawable to view. fit resets it to a centred fit
 * whenever the drawable or the view size changes, and pinches and drags then post more scales and
 * translations onto it. The zoom field tracks scale relative to that fit, not the matrix's
 * absolute scale. Every change passes through keepInView before setImageMatrix applies it. Each
 * touch event reaches the scale detector first, and a drag is ignored while a pinch is in
 * progress.
 */
package com.galmedex.mhtcrm;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image fitted to the view, which a drag pans and a pinch zooms between 1x and the max
 * zoom.
 */
public class TouchImageView extends NetworkImageView {
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float maxZoom = 3f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float previous = zoom;
                // The requested scale is clamped to 1..maxZoom, and the matrix grows only by the
                // ratio actually applied. At zoom 2.8 with max 3, a factor of 1.2 gives 3.36,
                // which is clamped to 3, so the matrix scales by 3/2.8, about 1.071.
                zoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                matrix.postScale(zoom / previous, zoom / previous, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // DOWN only records the finger. Each MOVE pans by the distance since the previous event,
        // so last must be updated after every translate.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            last.set(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            last.set(event.getX(), event.getY());
            keepInView();
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /** Shows the whole image, centred, at zoom 1. */
    private void fit() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        matrix.reset();
        // With no drawable, an empty one, or a view not yet laid out, the matrix stays identity;
        // onSizeChanged calls fit again once a size exists.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    /** Moves the image back so that it covers the view, or is centred where it is smaller. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                    correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * Gives the offset along one axis. An image no larger than the view is centred; a larger one
     * has any gap at either edge closed. For a view 100 wide, an image from 20 to 80 gives (100 -
     * 60) / 2 - 20 = 0, one from 10 to 210 gives -10, and one from -150 to 90 gives 10.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
