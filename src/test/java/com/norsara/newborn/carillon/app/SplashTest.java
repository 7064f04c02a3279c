/*
 * Checks SplashActivity's 750 ms wait. On a first start the wait ends by showing the gender
 * selector. On later starts it opens the room with the saved gender and theme passed as FEMALE and
 * NIGHT extras, then finishes. The wait must not fire while the splash is stopped or across a
 * rotation, and a tap on a selector fades it in before the room opens.
 */
package com.norsara.newborn.carillon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.norsara.newborn.carillon.R;
import com.norsara.newborn.carillon.utils.Storage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTest {

    @Test
    public void firstStartShowsTheGenderSelectorAfter750ms() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // First 749 ms, then 1 ms more: the selector must appear at 750 ms and not before.
        idle(749);
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.rootView));
        idle(1);
        Fragment selector = splash.getSupportFragmentManager().findFragmentById(R.id.rootView);
        assertTrue(selector instanceof SplashGenderSelectorFragment);
        assertTrue(selector.isVisible());
    }

    @Test
    public void aTurnOrALeaveBeforeTheSelectorShowsPutsItOffUntilTheSplashIsBack() {
        ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(500);
        Bundle state = new Bundle();
        // A rotation comes at 500 ms, then the new splash is stopped after another 500 ms; the
        // 1000 ms that pass while it is stopped exceed 750 ms, yet the selector must not appear.
        turned.pause().saveInstanceState(state).stop().destroy();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup(state);
        idle(500);
        splash.pause().saveInstanceState(new Bundle()).stop();
        idle(1000);
        assertNull(splash.get().getSupportFragmentManager().findFragmentById(R.id.rootView));
        // Back in the foreground, a full 750 ms more brings the selector.
        splash.restart().resume();
        idle(750);
        assertTrue(splash.get().getSupportFragmentManager().findFragmentById(R.id.rootView) instanceof SplashGenderSelectorFragment);
    }

    @Test
    public void aTapOnASelectorFadesItInThenOpensTheRoomWithThatGender() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(750);
        click(splash.findViewById(R.id.backgroundFemaleSelector));
        // The tap alone starts nothing; the room opens only after the fade.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The 350 ms fade-in, plus the frame it waits for.
        idle(400);
        assertEquals(255, ((ImageView) splash.findViewById(R.id.backgroundFemaleSelector)).getImageAlpha());
        Intent room = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(room.getBooleanExtra("FEMALE", false));
        assertFalse(room.getBooleanExtra("NIGHT", true));
        assertTrue(splash.isFinishing());

        // Starting the room with these extras stores the gender, so Storage reads female
        // afterwards.
        Robolectric.buildActivity(MainActivity.class, room).setup();
        assertFalse(Storage.getMale());
    }

    @Test
    public void laterStartsOpenTheRoomWithTheSavedGenderAndTheme() {
        Storage.putMale(false);
        Storage.putNight(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(750);
        Intent room = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(room.getBooleanExtra("FEMALE", false));
        assertTrue(room.getBooleanExtra("NIGHT", false));
        assertTrue(splash.isFinishing());
        // A later start adds no selector.
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.rootView));
    }
}
