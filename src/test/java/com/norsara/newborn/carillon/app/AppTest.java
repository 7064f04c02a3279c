package com.norsara.newborn.carillon.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belvadex.library.analytics.TrackerManager;
import com.norsara.newborn.carillon.utils.Storage;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import timber.log.Timber;

/**
 * Starts the app as Android does (the manifest's Application, then SplashActivity) and drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The host's time between two frames. */
    public static final long FRAME = ShadowChoreographer.getFrameDelay().toMillis();

    @Before
    public void hostSettings() {
        // Frames come only as the test moves the clock, so animations take their real time.
        ShadowChoreographer.setPaused(true);
        // The host's media player needs to be told what the asset holds: a 3 s track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void forgetTrackers() {
        // The Application adds its trackers at each test's start; statics outlive the test.
        TrackerManager.removeAll();
        Timber.uprootAll();
    }

    /** Moves the clock frame by frame: a paused choreographer draws one frame a clock move. */
    public static void idle(long millis) {
        do {
            long step = Math.min(millis, FRAME);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            millis -= step;
        } while (millis > 0);
    }

    /** The splash of a later start, with this gender and theme saved, and the room it opens. */
    public static MainActivity room(boolean female, boolean night) {
        Storage.putMale(!female);
        Storage.putNight(night);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(750);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity room = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first frame: the room's init runs at its pre-draw.
        idle(FRAME);
        return room;
    }

    /** The drawable resource the room's image view shows. */
    public static int art(MainActivity room, int id) {
        return shadowOf(((ImageView) room.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static void click(View view) {
        view.performClick();
        // ButterKnife ignores a second click until the main looper has run.
        idle(FRAME);
    }

    /** A touch on the view, moved by dy before it is released. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    /** How many log lines hold this text. */
    public static long logged(String text) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }
}
