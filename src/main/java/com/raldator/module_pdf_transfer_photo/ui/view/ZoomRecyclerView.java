/*
 * Toggles zoom on a double tap by animating scale, translateX and translateY together, and applies
 * them when drawing the children. The GestureDetector sees touches only while enableScale is on,
 * the view is enabled and isAnimating is false. RecyclerView still handles every event for
 * scrolling. The animated values, named scale, tranX and tranY, go to ZoomAnimatorUpdateListener
 * and ZoomAnimatorListener, which both receive this view.
 */
package com.raldator.module_pdf_transfer_photo.ui.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.share.ZoomAnimatorListener;
import app.pdf.share.ZoomAnimatorUpdateListener;

/**
 * A RecyclerView that draws its children scaled by scale and moved by translateX / translateY.
 * With scaling enabled, a double tap zooms to 2x around the tapped point, the next one back to 1x.
 */
public class ZoomRecyclerView extends RecyclerView {
    public float scale = 1f;
    public float translateX = 0f;
    public float translateY = 0f;
    /**
     * While true, double taps are ignored.
     */
    public boolean isAnimating = false;
    public boolean enableScale = false;
    public GestureDetector gestureDetector;

    public ZoomRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (enableScale && isEnabled() && !isAnimating) {
            gestureDetector.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    // The tapped content point stays under the finger; the content is kept inside the view.
    public void zoom(float x, float y) {
        float toScale = scale > 1f ? 1f : 2f;
        // Example: width 1000, scale 1, no translation, tap at x 300. The content point is 300 and
        // lands at 600 at scale 2, so translateX becomes 300 − 600 = −300, inside the range −1000
        // to 0. Zooming back to 1 narrows the range to just 0.
        float toX = Math.max(getWidth() * (1 - toScale), Math.min(0f, x - (x - translateX) / scale * toScale));
        float toY = Math.max(getHeight() * (1 - toScale), Math.min(0f, y - (y - translateY) / scale * toScale));
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scale", scale, toScale),
                PropertyValuesHolder.ofFloat("tranX", translateX, toX),
                PropertyValuesHolder.ofFloat("tranY", translateY, toY));
        animator.setDuration(300);
        animator.addUpdateListener(new ZoomAnimatorUpdateListener(this));
        animator.addListener(new ZoomAnimatorListener(this));
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Translates, then scales, so a child point p is drawn at translate + p × scale. Save and
        // restore keep this transform away from later drawing.
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
