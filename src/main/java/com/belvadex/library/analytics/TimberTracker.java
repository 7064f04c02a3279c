/*
 * Writes screen names and events to the debug log through Timber instead of sending them anywhere,
 * with the event's parameters flattened into one string.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import timber.log.Timber;

public class TimberTracker implements TrackerManager.TreeTracker {

    @Override
    public void sendScreenName(@NonNull Activity context, String screenName) {
        Timber.d("ScreenName: %s", screenName);
    }

    @Override
    public void sendEvent(@NonNull String name, Bundle params) {
        StringBuilder p = new StringBuilder(100);

        // Each pair is appended as key=value; a null bundle logs an empty parameter string.
        if (params != null) {
            for (String k : params.keySet()) {
                p.append(k).append("=").append(String.valueOf(params.get(k)));
            }
        }

        Timber.d("EventName: %s, Params: %s", name, p.toString());
    }
}
