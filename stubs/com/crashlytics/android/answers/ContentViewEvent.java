package com.crashlytics.android.answers;

/**
 * Plain stand-in for Crashlytics Answers' content view event.
 */
public class ContentViewEvent {
    String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
