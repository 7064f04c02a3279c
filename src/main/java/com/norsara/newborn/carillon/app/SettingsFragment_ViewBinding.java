/*
 * Binds the version label and the two click targets of SettingsFragment on top of the bindings its
 * parent class makes. unbind removes them again. The parent constructor runs first and the parent
 * unbind runs last, so the parent's views are bound before these and released after them.
 */
package com.norsara.newborn.carillon.app;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsara.newborn.carillon.R;

public class SettingsFragment_ViewBinding extends GenderSelectorFragment_ViewBinding {
  private SettingsFragment target;

  private View closeView;

  private View omView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // Binds the parent fragment's views from the same root before these lookups run.
    super(target, source);

    this.target = target;

    View view;
    target.versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.closeSettingsImage, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoOMImage, "method 'onOMClick'");
    omView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOMClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws here, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionName = null;

    closeView.setOnClickListener(null);
    closeView = null;
    omView.setOnClickListener(null);
    omView = null;

    super.unbind();
  }
}
