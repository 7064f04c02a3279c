/*
 * Forwards screen views and custom events to Crashlytics Answers, as one of the back ends that
 * TrackerManager passes every call on to.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;

public class AnswerTracker implements TrackerManager.TreeTracker {

    @Override
    public void sendScreenName(@NonNull Activity context, String screenName) {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
    }

    @Override
    public void sendEvent(@NonNull String name, Bundle params) {
        // Each bundle value becomes text through String.valueOf, so a null value is sent as
        // "null". A null bundle logs the event with no attributes.
        CustomEvent event = new CustomEvent(name);

        if (params != null) {
            for (String k : params.keySet()) {
                event.putCustomAttribute(k, String.valueOf(params.get(k)));
            }
        }

        Answers.getInstance().logCustom(event);
    }
}
