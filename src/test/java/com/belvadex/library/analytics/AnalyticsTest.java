/*
 * Checks TrackerManager through the running app. One click and two direct calls must show up in
 * the log of each tracker the Application added, in the order they were added. A hand-made tracker
 * checks add, remove and removeAll. Order is judged by where each tracker's line first appears in
 * the test's shared log.
 */
package com.belvadex.library.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.norsara.newborn.carillon.R;
import com.norsara.newborn.carillon.app.AppTest;
import com.norsara.newborn.carillon.app.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends AppTest {

    /** Where the first log line holding this text stands, or -1. */
    private static int line(String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            // The match uses contains, so the text may be any part of a message; the earliest
            // matching line wins.
            if (logs.get(i).msg.contains(text)) return i;
        }
        return -1;
    }

    @Test
    public void theAppsEventsAndScreensReachEveryTrackerInTheOrderAdded() {
        MainActivity room = room(false, false);
        click(room.findViewById(R.id.loopImage));
        int timber = line("EventName: Loop, Params: selected=true");
        int firebase = line("event Loop Bundle[{selected=true}]");
        int answers = line("custom Loop {selected=true}");
        // One chain covers all three trackers: a tracker that logged nothing gives -1, which fails
        // either the first check or the strictly rising order.
        assertTrue(timber >= 0 && timber < firebase && firebase < answers);

        // A null Bundle must still reach every tracker: Timber and Answers log empty params, and
        // Firebase logs the word null.
        TrackerManager.sendEvent("Empty", null);
        assertTrue(line("EventName: Empty, Params: ") >= 0);
        assertTrue(line("event Empty null") >= 0);
        assertTrue(line("custom Empty {}") >= 0);

        TrackerManager.sendScreenName(room, "Room");
        timber = line("ScreenName: Room");
        firebase = line("screen Room (Room)");
        answers = line("content view Room");
        assertTrue(timber >= 0 && timber < firebase && firebase < answers);
    }

    @Test
    public void trackersAreAddedAndRemovedByTheRules() {
        final List<String> heard = new ArrayList<>();
        TrackerManager.TreeTracker tracker = new TrackerManager.TreeTracker() {
            @Override
            public void sendScreenName(Activity context, String screenName) {
                heard.add(screenName);
            }

            @Override
            public void sendEvent(String name, Bundle params) {
                heard.add(name);
            }
        };
        // A null tracker is refused at once with NullPointerException, before removeAll clears the
        // Application's trackers.
        assertThrows(NullPointerException.class, () -> TrackerManager.add(null));

        TrackerManager.removeAll();
        TrackerManager.add(tracker);
        // The same tracker may be added twice, and it then hears each event twice, so one event
        // makes heard grow by 2.
        TrackerManager.add(tracker);
        TrackerManager.sendEvent("Twice", null);
        assertEquals(2, heard.size());

        // remove takes away only one of the two entries, so the next event adds 1 and heard holds
        // 3.
        TrackerManager.remove(tracker);
        TrackerManager.sendEvent("Once", null);
        assertEquals(3, heard.size());

        TrackerManager.removeAll();
        TrackerManager.sendEvent("None", null);
        assertEquals(3, heard.size());
        // After removeAll, removing a tracker that is no longer held throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> TrackerManager.remove(tracker));
    }
}
