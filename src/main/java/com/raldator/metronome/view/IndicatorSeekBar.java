/*
 * Draws a seek bar with a "BPM·" label that follows the thumb, showing progress plus 30 (progress
 * 90 reads "BPM·120"). The constructor sets up a white 13sp text paint with an asset font and
 * horizontal padding. Each onDraw places and draws the label, then passes a separate indicator
 * position to the stored OnIndicatorChangeListener, if one is set.
 */
package com.raldator.metronome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.raldator.metronome.R;

import app.metronome.sound.IndicatorSeekBarListener;

public class IndicatorSeekBar extends AppCompatSeekBar {

    /**
     * Reused on each draw and filled by getTextBounds before it is read.
     */
    public Rect textBounds = new Rect();
    public Paint textPaint;

    public int indicatorWidth = dpToPx(50); // 小圆点的宽度
    /**
     * Equal to indicatorWidth, so the middle term in the listener position comes out as zero.
     */
    public int indicatorMaxWidth = dpToPx(50);
    public OnIndicatorChangeListener listener;

    public interface OnIndicatorChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float indicatorPos);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#ffffff"));
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        Typeface typeface =Typeface.createFromAsset(context.getAssets(), "bebas_metronome.ttf");
        textPaint.setTypeface(typeface);
        // Half the indicator width plus 20 px on both sides, with no vertical padding.
        int padding = (indicatorWidth / 2) + 20;
        setPadding(padding, 0, padding, 0);
        setOnSeekBarChangeListener(new IndicatorSeekBarListener(this));
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = "BPM·" + (getProgress() + 30);
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        float progressRatio = (float) getProgress() / getMax();
        Log.e("2002", "progressRatio: " + progressRatio);
        float indicatorPos;
        // Centres the text in an indicator-wide slot, using integer division, and shifts it left
        // by up to one indicator width as the ratio grows.
        float baseX = (indicatorWidth - textBounds.width()) / 2 - (progressRatio * indicatorWidth); //基准位置
        // Adds a nudge that is +15 px at ratio 0, +7.5 at 0.25, zero at 0.5 and -15 px at ratio 1.
        if (progressRatio <= 0.5) {
            indicatorPos = baseX + getWidth() * progressRatio + (0.5f - progressRatio) * 30;
        } else {
            indicatorPos = baseX + getWidth() * progressRatio - (progressRatio - 0.5f) * 30;
        }
        // Puts the baseline half the text height below the centre, so the label is vertically
        // centred.
        float y = getHeight() / 2f + textBounds.height() / 2f;

        canvas.drawText(label, indicatorPos, y, textPaint);
        if (listener != null) {
            // Leaves out the text centring and the nudge; for example, width 1000, ratio 0.5 and
            // indicatorWidth 100 px give 500 - 0 - 50 = 450.
            indicatorPos = progressRatio * getWidth() - ((indicatorMaxWidth - indicatorWidth) / 2) - (progressRatio * indicatorWidth);
            listener.onProgressChanged(this, getProgress(), indicatorPos);
        }
    }

    /**
     * Only stores the custom listener, which onDraw calls on every draw.
     */
    public void setOnSeekBarChangeListener(OnIndicatorChangeListener listener) {
        this.listener = listener;
    }
}
