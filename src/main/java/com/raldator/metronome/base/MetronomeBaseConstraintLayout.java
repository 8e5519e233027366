/*
 * Base view that inflates the subclass's layout into itself while it is being constructed, then
 * binds ButterKnife views, so a subclass only has to supply getLayout.
 */
package com.raldator.metronome.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

public abstract class MetronomeBaseConstraintLayout extends ConstraintLayout {

    /**
     * getLayout runs before the subclass's field initializers, so it must return a constant rather
     * than read instance state.
     */
    public MetronomeBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 绑定布局
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }

    @LayoutRes
    public abstract int getLayout();

}
