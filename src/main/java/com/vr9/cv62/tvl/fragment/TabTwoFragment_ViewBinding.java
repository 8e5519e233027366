/*
 * Connects TabTwoFragment's layout to its fields and click handler, and undoes that in unbind.
 * iv_screen and the two date TextViews are plain lookups. The three entry images are also stored
 * in this class and sent to onViewClicked through debouncing listeners. unbind nulls every field
 * and listener and rejects a second call.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr9.cv62.tvl.R;

public class TabTwoFragment_ViewBinding implements Unbinder {
  public TabTwoFragment target;

  /**
   * Held only so unbind can detach the listeners.
   */
  public View tabTopView;

  public View bottomOneView;

  public View bottomTwoView;

  @UiThread
  public TabTwoFragment_ViewBinding(final TabTwoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
    // another type, so layout mismatches show up at bind time.
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_tab_top, "field 'iv_tab_top' and method 'onViewClicked'");
    target.iv_tab_top = Utils.castView(view, R.id.iv_tab_top, "field 'iv_tab_top'", ImageView.class);
    tabTopView = view;
    // All three listeners call the same onViewClicked, which tells the entries apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bottom_one, "field 'iv_bottom_one' and method 'onViewClicked'");
    target.iv_bottom_one = Utils.castView(view, R.id.iv_bottom_one, "field 'iv_bottom_one'", ImageView.class);
    bottomOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bottom_two, "field 'iv_bottom_two' and method 'onViewClicked'");
    target.iv_bottom_two = Utils.castView(view, R.id.iv_bottom_two, "field 'iv_bottom_two'", ImageView.class);
    bottomTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabTwoFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind fails here instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_screen = null;
    target.tv_date = null;
    target.tv_day = null;
    target.iv_tab_top = null;
    target.iv_bottom_one = null;
    target.iv_bottom_two = null;

    tabTopView.setOnClickListener(null);
    tabTopView = null;
    bottomOneView.setOnClickListener(null);
    bottomOneView = null;
    bottomTwoView.setOnClickListener(null);
    bottomTwoView = null;
  }
}
