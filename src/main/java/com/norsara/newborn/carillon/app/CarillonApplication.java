/*
 * Sets up the process at start: Storage gets the application context, Timber gets a debug tree,
 * and three trackers join TrackerManager in the order Timber, Firebase, Answers, the order
 * AnalyticsTest expects events to reach them.
 */
package com.norsara.newborn.carillon.app;

import android.app.Application;

import com.belvadex.library.analytics.AnswerTracker;
import com.belvadex.library.analytics.FirebaseTracker;
import com.belvadex.library.analytics.TimberTracker;
import com.belvadex.library.analytics.TrackerManager;
import com.norsara.newborn.carillon.utils.Storage;

import timber.log.Timber;

public class CarillonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every Storage call reads the context kept here.
        Storage.init(this);
        Timber.plant(new Timber.DebugTree());
        TrackerManager.add(new TimberTracker());
        TrackerManager.add(new FirebaseTracker(this));
        TrackerManager.add(new AnswerTracker());
    }
}
