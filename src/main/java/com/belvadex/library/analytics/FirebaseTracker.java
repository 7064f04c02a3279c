/*
 * Sends screen names and events to Firebase Analytics, as one of the back ends that TrackerManager
 * passes every call on to.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker implements TrackerManager.TreeTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseTracker(Context context) {
        // Holding the application context keeps the analytics instance from tying itself to a
        // short-lived context.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    public void sendScreenName(@NonNull Activity context, String screenName) {
        // The screen name is also passed as the screen class override.
        firebaseAnalytics.setCurrentScreen(context, screenName, screenName);
    }

    @Override
    public void sendEvent(@NonNull String name, Bundle params) {
        firebaseAnalytics.logEvent(name, params);
    }
}
