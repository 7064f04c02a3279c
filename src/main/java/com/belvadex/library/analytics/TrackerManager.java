/*
 * Static registry that passes every screen-name and event call on to all registered trackers, in
 * the order they were added. Callers register trackers with add, then call sendScreenName or
 * sendEvent; a private dispatcher loops over the shared list.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackerManager {

    /**
     * Each add or remove copies the backing array, which suits a list that is rarely changed and
     * read on every call.
     */
    private static final List<TreeTracker> TREE_TRACKERS = new CopyOnWriteArrayList<>();

    /**
     * Dispatcher that forwards each call to every registered tracker in list order; add refuses
     * it, so it can never call itself.
     */
    private static final TreeTracker TREE_OF_SOULS = new TreeTracker() {

        @Override
        public void sendScreenName(@NonNull Activity context, String screenName) {
            for (int i = 0, count = TREE_TRACKERS.size(); i < count; i++) {
                TREE_TRACKERS.get(i).sendScreenName(context, screenName);
            }
        }

        @Override
        public void sendEvent(@NonNull String name, Bundle params) {
            for (int i = 0, count = TREE_TRACKERS.size(); i < count; i++) {
                TREE_TRACKERS.get(i).sendEvent(name, params);
            }
        }
    };

    private TrackerManager() {
        // Throwing here stops even reflective construction, keeping the class purely static.
        throw new AssertionError("No instances.");
    }

    public static void sendScreenName(@NonNull Activity context, String screenName) {
        TREE_OF_SOULS.sendScreenName(context, screenName);
    }

    public static void sendEvent(@NonNull String name, Bundle params) {
        TREE_OF_SOULS.sendEvent(name, params);
    }

    /**
     * Add a new tracker to the forest.
     */
    public static void add(TreeTracker tracker) {
        if (tracker == null) {
            throw new NullPointerException("treeTracker == null");
        }
        if (tracker == TREE_OF_SOULS) {
            throw new IllegalArgumentException("Cannot add TrackerManager into itself.");
        }

        TREE_TRACKERS.add(tracker);
    }

    public static void remove(TreeTracker tracker) {
        int size = TREE_TRACKERS.size();
        for (int i = 0; i < size; i++) {
            // Matches by identity rather than equals and removes only the first match, so a
            // tracker added twice must be removed twice.
            if (TREE_TRACKERS.get(i) == tracker) {
                TREE_TRACKERS.remove(i);
                return;
            }
        }

        // Reached for any tracker not in the list, null included.
        throw new IllegalArgumentException(
                "Cannot remove trackwer which is not already added: " + tracker);
    }

    /**
     * Remove all installed trackers from the forest.
     */
    public static void removeAll() {
        TREE_TRACKERS.clear();
    }

    public interface TreeTracker {

        void sendScreenName(@NonNull Activity context, String screenName);

        void sendEvent(@NonNull String name, Bundle params);
    }
}
