package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Plain stand-in for Crashlytics Answers, which is no longer served: it logs what it receives.
 */
public final class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.d("Answers", "content view " + event.contentName);
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom " + event.name + " " + event.attributes);
    }
}
