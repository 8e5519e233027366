/*
 * Draws data as text rows itemHeight pixels tall, with selectedPosition on the centre line and
 * every row shifted by offset pixels. Drags feed scrollBy. scrollBy moves selectedPosition each
 * time offset passes half a row, so offset stays within half a row either way. Release calls
 * settle, which animates offset to zero and then reports the selected item. OnWheelChangeListener
 * hears scroll distance, selection and state changes. OnItemSelectedListener hears only settled
 * items.
 */
package com.raldator.metronome.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of strings: a drag moves the items, a release settles on the nearest one. */
public class WheelPicker extends View {

    /**
     * States passed to onWheelScrollStateChanged: idle after a settle, dragging while the finger
     * moves, and scrolling during the settle animation.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public List data = new ArrayList();
    public int selectedPosition;
    /**
     * A positive value moves rows down, bringing earlier items toward the centre.
     */
    public float offset;
    public float lastY;
    public int itemHeight;
    public int scrollState;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator settleAnimator;
    public OnItemSelectedListener itemSelectedListener;
    public OnWheelChangeListener wheelChangeListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows are 44dp tall and text is 22sp, both converted to pixels for this display.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, which the parent's spec can cap or override, so two items
        // show on each side of the selection.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(Color.parseColor("#dddddd"));
        // The two lines mark a band one row tall around the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selectedPosition) * itemHeight + offset;
            // Rows lying more than one row outside the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Fades rows with distance: alpha is 255 at the centre and falls to 76 (255 × 0.3,
            // truncated) at two and a half rows or beyond.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * 2.5f));
            paint.setColor(Color.argb((int) (255 * (1 - distance * 0.7f)), 0x33, 0x33, 0x33));
            // ascent is negative, so subtracting half of descent plus ascent puts the middle of
            // the text on y.
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling a running settle sets its cancelled flag, so it reports nothing, and
                // the new drag starts from the current offset.
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (dy != 0) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    scrollBy(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no movement still settles, from zero, and reports the current item
                // again.
                settle();
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    // Moves the items by dy pixels, keeping the wheel within its first and last item.
    public void scrollBy(float dy) {
        // Example with itemHeight 132, selectedPosition 5 and offset 0. A dy of 200 makes offset
        // 200. The loop then gives position 4 with offset 68, then position 3 with offset -64,
        // where it stops. At position 0 the loop cannot run, and the clamp below limits the pull
        // to half a row.
        offset += dy;
        while (offset > itemHeight / 2f && selectedPosition > 0) {
            selectedPosition--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f && selectedPosition < data.size() - 1) {
            selectedPosition++;
            offset += itemHeight;
        }
        offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
        if (wheelChangeListener != null) {
            // Reports the scroll distance from the first item in pixels. In the example above this
            // is 3 × 132 + 64 = 460.
            wheelChangeListener.onWheelScrolled((int) (selectedPosition * itemHeight - offset));
        }
        invalidate();
    }

    // Animates the nearest item into the middle, then reports it selected and the wheel idle.
    public void settle() {
        // scrollBy already keeps selectedPosition on the nearest item, so only offset needs
        // animating.
        setScrollState(SCROLL_STATE_SCROLLING);
        settleAnimator = ValueAnimator.ofFloat(offset, 0);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag keeps a cancelled settle
            // silent.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelSelected(selectedPosition);
                }
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(WheelPicker.this, data.get(selectedPosition),
                            selectedPosition);
                }
                setScrollState(SCROLL_STATE_IDLE);
            }
        });
        settleAnimator.start();
    }

    public void setScrollState(int state) {
        // Listeners hear a state only when it changes, so the many moves of one drag report
        // dragging once.
        if (scrollState != state) {
            scrollState = state;
            if (wheelChangeListener != null) {
                wheelChangeListener.onWheelScrollStateChanged(state);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
