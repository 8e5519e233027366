/*
 * Each subclass supplies a layout and a setup step. onCreateView inflates the layout without
 * attaching it, binds ButterKnife fields to it, calls finishCreateView and returns the view.
 * onDestroyView unbinds. Helpers size a status-bar spacer, add a press-shrink effect and apply the
 * host's dark bar style. Another filters repeated taps through one timestamp shared by every
 * fragment.
 */
package com.vr9.cv62.tvl.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

/**
 * Base of the tab fragments: inflates getLayoutId, binds its views, then hands over to
 * finishCreateView.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Static, so the 500 ms window spans all fragments.
     */
    public static long lastClickTime;

    public Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs before the view is returned, so getView() is still null here and subclasses should
        // use the bound fields.
        finishCreateView(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound view fields, so they must not be used once the view is
        // destroyed.
        unbinder.unbind();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void finishCreateView(Bundle state);

    /**
     * A tap within 500 ms of the last accepted one is a fast click.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: a tap accepted at 1000 ms makes a tap at 1400 fast and leaves lastClickTime at
        // 1000, so a tap at 1600 is accepted.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void setStatusHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Turns the view into a spacer exactly as tall as the status bar.
        params.height = BarUtils.getStatusBarHeight();
        view.setLayoutParams(params);
    }

    public void addScaleTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Shrinks the view to 92% over 50 ms on press, and restores it on release
                        // or cancel.
                        v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                }
                // Returning false lets the view's own click handling still run.
                return false;
            }
        });
    }

    /**
     * The host activity must be a BFYBaseActivity, or this cast fails.
     */
    public void setBarForBlack() {
        ((BFYBaseActivity) requireActivity()).setBarForBlack();
    }
}
