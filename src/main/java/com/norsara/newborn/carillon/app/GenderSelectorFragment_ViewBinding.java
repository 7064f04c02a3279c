/*
 * Binds GenderSelectorFragment's two selector image views from its inflated view and routes their
 * clicks to onMaleClick and onFemaleClick. The constructor finds each view by id, casts it into
 * the fragment's field and keeps its own reference for cleanup. unbind nulls the fragment's
 * fields, removes both click listeners and may run only once per instance.
 */
package com.norsara.newborn.carillon.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsara.newborn.carillon.R;

public class GenderSelectorFragment_ViewBinding implements Unbinder {
  private GenderSelectorFragment target;

  /**
   * These references are kept so unbind can detach the click listeners after the fragment's fields
   * are cleared.
   */
  private View backgroundMaleSelectorView;
  private View backgroundFemaleSelectorView;

  @UiThread
  public GenderSelectorFragment_ViewBinding(final GenderSelectorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in its message, when the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.backgroundMaleSelector, "field 'backgroundMaleSelector' and method 'onMaleClick'");
    target.backgroundMaleSelector = Utils.castView(view, R.id.backgroundMaleSelector, "field 'backgroundMaleSelector'", ImageView.class);
    backgroundMaleSelectorView = view;
    // The debouncing listener suppresses clicks that follow one another too quickly, so a double
    // tap doesn't run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backgroundFemaleSelector, "field 'backgroundFemaleSelector' and method 'onFemaleClick'");
    target.backgroundFemaleSelector = Utils.castView(view, R.id.backgroundFemaleSelector, "field 'backgroundFemaleSelector'", ImageView.class);
    backgroundFemaleSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFemaleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GenderSelectorFragment target = this.target;
    // The target field doubles as a bound flag: it is null after the first unbind, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundMaleSelector = null;
    target.backgroundFemaleSelector = null;

    backgroundMaleSelectorView.setOnClickListener(null);
    backgroundMaleSelectorView = null;
    backgroundFemaleSelectorView.setOnClickListener(null);
    backgroundFemaleSelectorView = null;
  }
}
