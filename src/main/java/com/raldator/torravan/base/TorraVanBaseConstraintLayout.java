/*
 * An abstract ConstraintLayout base that inflates the subclass's layout into itself and binds its
 * views with ButterKnife when constructed. It also offers a press-and-shrink touch effect and a
 * static, process-wide debounce check for clicks. Subclasses supply getLayout, which the
 * constructor calls before any subclass field initializers have run, so it should return a
 * constant rather than read instance fields.
 */
package com.raldator.torravan.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

public abstract class TorraVanBaseConstraintLayout extends ConstraintLayout {

    @LayoutRes
    public abstract int getLayout();

    public TorraVanBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children directly to this layout, and
        // ButterKnife needs them in place before it binds.
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }

    public void addScaleTouch(View view) {
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    /*动画效果*/
                        v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).start();
                        // The delayed reset restores the full size after 500 ms even if no
                        // ACTION_UP arrives, because cancelled gestures are not handled below.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (v != null) {
                                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                                }
                            }
                        }, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click listener
                // still fires.
                return false;
            }
        });

    }

    /**
     * 防暴点击
     */
    public static long lastClickTime;

    public static synchronized boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * lastClickTime is static and shared by every caller. A click that is rejected does not move
     * the timestamp. With a 500 ms interval, calls at 1000, 1300 and 1600 return false, true and
     * false.
     */
    public static synchronized boolean isFastClick(int interval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
