/*
 * Wires the fragment to its layout: it stores the screen image and five ConstraintLayout cards on
 * the fragment and routes a tap on any card to the fragment's single onViewClicked(View). The
 * handler gets the tapped card itself, so one method serves all five by id. The constructor must
 * run before unbind, and unbind may run only once; after it, the fragment's fields and these view
 * fields are null.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr9.cv62.tvl.R;

/**
 * Binds the TabThreeFragment views. It keeps the five cards so unbind can detach their listeners.
 */
public class TabThreeFragment_ViewBinding implements Unbinder {
  public TabThreeFragment target;

  /**
   * Same view object as target.cl_function_one, held here because unbind nulls the fragment's
   * field before clearing the listener.
   */
  public View functionOneView;

  public View functionTwoView;

  public View functionThreeView;

  public View functionFourView;

  public View functionFiveView;

  @UiThread
  public TabThreeFragment_ViewBinding(final TabThreeFragment target, View source) {
    this.target = target;

    View view;
    // The image has no click handler, so it is only looked up and cast; a missing id or wrong type
    // throws.
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    // The description names both the field and the method so that the error thrown for a missing
    // view says what needed it.
    view = Utils.findRequiredView(source, R.id.cl_function_one, "field 'cl_function_one' and method 'onViewClicked'");
    target.cl_function_one = Utils.castView(view, R.id.cl_function_one, "field 'cl_function_one'", ConstraintLayout.class);
    functionOneView = view;
    // DebouncingOnClickListener ignores further clicks on any debouncing listener until the
    // re-enable it posts to the main thread has run, so a fast double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the card that was tapped, letting the single handler branch on its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_function_two, "field 'cl_function_two' and method 'onViewClicked'");
    target.cl_function_two = Utils.castView(view, R.id.cl_function_two, "field 'cl_function_two'", ConstraintLayout.class);
    functionTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_function_three, "field 'cl_function_three' and method 'onViewClicked'");
    target.cl_function_three = Utils.castView(view, R.id.cl_function_three, "field 'cl_function_three'", ConstraintLayout.class);
    functionThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_function_four, "field 'cl_function_four' and method 'onViewClicked'");
    target.cl_function_four = Utils.castView(view, R.id.cl_function_four, "field 'cl_function_four'", ConstraintLayout.class);
    functionFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_function_five, "field 'cl_function_five' and method 'onViewClicked'");
    target.cl_function_five = Utils.castView(view, R.id.cl_function_five, "field 'cl_function_five'", ConstraintLayout.class);
    functionFiveView = view;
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
    TabThreeFragment target = this.target;
    // Reading and nulling target first makes a repeated unbind throw here before any field is
    // touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_screen = null;
    target.cl_function_one = null;
    target.cl_function_two = null;
    target.cl_function_three = null;
    target.cl_function_four = null;
    target.cl_function_five = null;

    // Listeners are removed through the locally held views, since the fragment's card fields were
    // already nulled; this keeps the cards from holding the fragment through their listeners.
    functionOneView.setOnClickListener(null);
    functionOneView = null;
    functionTwoView.setOnClickListener(null);
    functionTwoView = null;
    functionThreeView.setOnClickListener(null);
    functionThreeView = null;
    functionFourView.setOnClickListener(null);
    functionFourView = null;
    functionFiveView.setOnClickListener(null);
    functionFiveView = null;
  }
}
