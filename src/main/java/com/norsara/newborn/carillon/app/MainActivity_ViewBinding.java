/*
 * Binds the image views of a MainActivity layout into the activity's fields and wires four
 * interactive views to the activity's handlers. unbind undoes all of it. The constructor needs the
 * layout already set, because each lookup fails when its id is absent. unbind may run only once.
 * The four listener views are kept in fields only so that unbind can detach their listeners.
 */
package com.norsara.newborn.carillon.app;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsara.newborn.carillon.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the listener. loopView and settingsView, below, have no
   * matching activity field at all.
   */
  private View carillonView;

  private View themeView;

  private View loopView;

  private View settingsView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the search root, so any view in the activity's content can be
    // found; this must be called after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException naming the field when the id is missing
    // or the view is not an ImageView, so a layout change fails at bind time rather than later.
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImage'", ImageView.class);
    target.sky = Utils.findRequiredViewAsType(source, R.id.skyImage, "field 'sky'", ImageView.class);
    target.window = Utils.findRequiredViewAsType(source, R.id.windowImage, "field 'window'", ImageView.class);
    target.comodino = Utils.findRequiredViewAsType(source, R.id.comodinoImage, "field 'comodino'", ImageView.class);
    target.sun = Utils.findRequiredViewAsType(source, R.id.sunImage, "field 'sun'", ImageView.class);
    target.letto = Utils.findRequiredViewAsType(source, R.id.lettoImage, "field 'letto'", ImageView.class);
    target.armadio = Utils.findRequiredViewAsType(source, R.id.armadioImage, "field 'armadio'", ImageView.class);
    target.guida = Utils.findRequiredViewAsType(source, R.id.guidaImage, "field 'guida'", ImageView.class);
    // The carillon view is both a field and a touch target, so it is looked up once as a plain
    // View, cast for the field, and given its listener on that same instance.
    view = Utils.findRequiredView(source, R.id.carillonImage, "field 'carillon' and method 'onTouchSelector'");
    target.carillon = Utils.castView(view, R.id.carillonImage, "field 'carillon'", ImageView.class);
    carillonView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The handler's boolean is returned as is. onTouchSelector therefore decides whether the
        // touch is consumed, and returning false on the down event stops the rest of the gesture
        // from reaching this view.
        return target.onTouchSelector(p1);
      }
    });
    target.bearBody = Utils.findRequiredViewAsType(source, R.id.bearBodyImage, "field 'bearBody'", ImageView.class);
    target.bearHead = Utils.findRequiredViewAsType(source, R.id.bearHeadImage, "field 'bearHead'", ImageView.class);
    target.dirigibile = Utils.findRequiredViewAsType(source, R.id.dirigibileImage, "field 'dirigibile'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.themeImage, "field 'themeImage' and method 'onThemeClick'");
    target.themeImage = Utils.castView(view, R.id.themeImage, "field 'themeImage'", ImageView.class);
    themeView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on a later
    // main-thread message, so a quick double tap reaches onThemeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThemeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loopImage, "method 'onLoopClick'");
    loopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoopClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsImage, "method 'onSettingsClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other two handlers, onSettingsClick takes no argument, so the clicked view is
        // dropped here.
        target.onSettingsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared before any other step, so a repeated unbind fails at this check instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, code that reads these activity fields gets null rather than a view from the
    // old tree.
    target.backgroundImage = null;
    target.sky = null;
    target.window = null;
    target.comodino = null;
    target.sun = null;
    target.letto = null;
    target.armadio = null;
    target.guida = null;
    target.carillon = null;
    target.bearBody = null;
    target.bearHead = null;
    target.dirigibile = null;
    target.themeImage = null;

    // Detaching the listeners stops these views from holding anonymous classes that reference the
    // activity.
    carillonView.setOnTouchListener(null);
    carillonView = null;
    themeView.setOnClickListener(null);
    themeView = null;
    loopView.setOnClickListener(null);
    loopView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
