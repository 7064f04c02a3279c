package com.norsara.newborn.carillon.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hands a view to a listener at its first pre-draw, once, when the view is measured and laid out.
 */
public final class PreDrawer {

    public static <T extends View> void addPreDrawer(final T view, final OnPreDrawListener<T> listener) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                listener.onPreDraw(view);
                return true;
            }
        });
    }

    public interface OnPreDrawListener<T> {
        void onPreDraw(T target);
    }
}
