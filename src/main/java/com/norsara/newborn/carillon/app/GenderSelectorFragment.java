/*
 * Base fragment that lets the user pick male or female by tapping one of two image views,
 * cross-fading their image alpha. Subclasses supply only the layout, which must contain both
 * selector views. The host activity must implement GenderSelectorListener; it is captured in
 * onAttach, cleared in onDetach, and told the choice only once the fade-in finishes. An optional
 * ARG_MALE argument makes one image visible when the view is created; without it both images start
 * invisible.
 */
package com.norsara.newborn.carillon.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norsara.newborn.carillon.R;

public abstract class GenderSelectorFragment extends Fragment {

    /**
     * Argument key: true makes the male image visible at start, false the female one, and if it is
     * absent neither is shown.
     */
    protected static final String ARG_MALE = "ARG_MALE";

    @BindView(R.id.backgroundMaleSelector)
    ImageView backgroundMaleSelector;

    @BindView(R.id.backgroundFemaleSelector)
    ImageView backgroundFemaleSelector;

    /**
     * Set in onAttach and nulled in onDetach, so the animation callbacks check it before calling.
     */
    protected GenderSelectorListener listener;

    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * The layout must define both selector ids, because the generated binding requires them and
     * fails if either is missing.
     */
    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the listener makes the fragment crash at attach time, not
        // later when a gender is picked.
        if(context instanceof GenderSelectorListener) {
            listener = (GenderSelectorListener) context;
        } else {
            throw new RuntimeException("Context must be implements "+GenderSelectorListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Both images start fully transparent (alpha 0 of 255); the argument check below may make
        // one of them opaque.
        backgroundMaleSelector.setImageAlpha(0);
        backgroundFemaleSelector.setImageAlpha(0);

        if (getArguments() != null) {
            if(getArguments().containsKey(ARG_MALE)) {
                // The default true is never used, because the key was checked first; for example,
                // ARG_MALE = false shows only the female image.
                if(getArguments().getBoolean(ARG_MALE, true)) {
                    backgroundMaleSelector.setImageAlpha(255);
                } else {
                    backgroundFemaleSelector.setImageAlpha(255);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the bindings made in onViewCreated; the binding class throws if this runs
        // twice.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.backgroundMaleSelector)
    public void onMaleClick() {
        // A tap on an image that is already selected does nothing, so repeated taps don't restart
        // the fade or notify the listener again.
        if(!backgroundMaleSelector.isSelected()) {
            backgroundFemaleSelector.setSelected(false);
            // Fades the other image from its current alpha down to 0 over 350 ms, running
            // alongside the fade-in below.
            ObjectAnimator.ofInt(backgroundFemaleSelector,"ImageAlpha", backgroundFemaleSelector.getImageAlpha(), 0).setDuration(350).start();

            backgroundMaleSelector.setSelected(!backgroundMaleSelector.isSelected());
            // The fade-in always starts from alpha 0, not from the image's current alpha.
            ObjectAnimator animation = ObjectAnimator.ofInt(backgroundMaleSelector,"ImageAlpha", 0, 255);
            animation.setDuration(350);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener hears only after the 350 ms fade-in ends, and only while the
                    // fragment is still attached; false means male.
                    if (listener != null) listener.onGenderSelected(false);
                }
            });
            animation.start();
        }
    }

    @OnClick(R.id.backgroundFemaleSelector)
    public void onFemaleClick() {
        // Mirrors onMaleClick with the roles swapped; the listener gets true, meaning female,
        // after the 350 ms fade-in.
        if(!backgroundFemaleSelector.isSelected()) {
            backgroundMaleSelector.setSelected(false);
            ObjectAnimator.ofInt(backgroundMaleSelector,"ImageAlpha", backgroundMaleSelector.getImageAlpha(), 0).setDuration(350).start();


            backgroundFemaleSelector.setSelected(!backgroundFemaleSelector.isSelected());
            ObjectAnimator animation = ObjectAnimator.ofInt(backgroundFemaleSelector,"ImageAlpha", 0, 255);
            animation.setDuration(350);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) listener.onGenderSelected(true);
                }
            });
            animation.start();
        }
    }
}
