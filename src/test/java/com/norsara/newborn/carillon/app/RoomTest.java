/*
 * Drives MainActivity, the room, through AppTest's helpers. It checks the art chosen for gender
 * and theme, and the theme and loop buttons. It also checks the carillon pulled down by touch to
 * start the 3 s track, and the carillon rising back while the track plays. The last cases are
 * leaving the room, the track's end with loop on, and a natural end a day after the stored time.
 * The player is read from the private mediaPlayer field, and pull lengths are in pixels at 1 px a
 * dp.
 */
package com.norsara.newborn.carillon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.norsara.newborn.carillon.R;
import com.norsara.newborn.carillon.utils.Storage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class RoomTest extends AppTest {
    /** guidaImage is 240dp high and carillonImage 60dp, at 1 px a dp. */
    private static final float FULL_PULL = 180;

    /**
     * Reads the activity's private field by reflection, so renaming mediaPlayer in MainActivity
     * breaks every test that calls this.
     */
    private static MediaPlayer player(MainActivity room) {
        return ReflectionHelpers.getField(room, "mediaPlayer");
    }

    @Test
    public void theRoomShowsTheArtOfItsGenderAndThemeAndSavesBoth() {
        // A female night room: the sun view shows the moon and the theme button starts selected,
        // and both choices end up in Storage.
        MainActivity room = room(true, true);
        assertEquals(R.drawable.bg_room_female_night, art(room, R.id.backgroundImage));
        assertEquals(R.drawable.armadio_female_night, art(room, R.id.armadioImage));
        assertEquals(R.drawable.sky_night, art(room, R.id.skyImage));
        assertEquals(R.drawable.moon, art(room, R.id.sunImage));
        assertTrue(room.findViewById(R.id.themeImage).isSelected());
        assertFalse(Storage.getMale());
        assertTrue(Storage.getNight());
    }

    @Test
    public void theThemeButtonTogglesDayAndNight() {
        MainActivity room = room(false, false);
        assertEquals(R.drawable.bg_room_male, art(room, R.id.backgroundImage));
        assertEquals(R.drawable.selector_male, art(room, R.id.carillonImage));

        // Each click must flip the selection, swap the background and carillon art, store the
        // theme and log one event named after the new theme.
        click(room.findViewById(R.id.themeImage));
        assertTrue(room.findViewById(R.id.themeImage).isSelected());
        assertEquals(R.drawable.bg_room_male_night, art(room, R.id.backgroundImage));
        assertEquals(R.drawable.selector_night, art(room, R.id.carillonImage));
        assertTrue(Storage.getNight());
        assertEquals(1, logged("EventName: Night, Params: selected=true"));

        click(room.findViewById(R.id.themeImage));
        assertFalse(room.findViewById(R.id.themeImage).isSelected());
        assertEquals(R.drawable.sky, art(room, R.id.skyImage));
        assertFalse(Storage.getNight());
        assertEquals(1, logged("EventName: Day, Params: selected=true"));
    }

    @Test
    public void pullingTheCarillonToTheEndPlaysAndItRisesOverTheTrack() {
        MainActivity room = room(false, false);
        ImageView carillon = room.findViewById(R.id.carillonImage);
        // A 300 px drag is longer than FULL_PULL, so the pull reaches its end; the track starts
        // and so does the airship view's animation.
        drag(carillon, 300);
        assertTrue(player(room).isPlaying());
        assertEquals(1, logged("EventName: Carillon, Params: action=start"));
        assertNotNull(room.findViewById(R.id.dirigibileImage).getAnimation());

        // At 1500 ms, halfway through the 3000 ms track, the carillon sits between rest and the
        // full pull, the sun has shrunk and the bear's head has turned.
        idle(1500);
        assertTrue(carillon.getTranslationY() > 0 && carillon.getTranslationY() < FULL_PULL);
        assertTrue(room.findViewById(R.id.sunImage).getScaleX() < 1);
        assertTrue(room.findViewById(R.id.bearHeadImage).getRotation() != 0);

        // 1500 + 1600 = 3100 ms is past the 3000 ms track, so it has ended, the carillon is back
        // at 0 and a stop event has been logged.
        idle(1600);
        assertEquals(0, carillon.getTranslationY(), 0);
        assertFalse(player(room).isPlaying());
        assertTrue(logged("EventName: Carillon, Params: action=stop") > 0);
    }

    @Test
    public void leavingTheRoomReleasesThePlayerAndStopsTheSwing() {
        // The room is built without the splash, from an empty intent; one frame lets the pre-draw
        // init run and create the player.
        ActivityController<MainActivity> room = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        idle(FRAME);
        MediaPlayer player = player(room.get());
        ImageView carillon = room.get().findViewById(R.id.carillonImage);
        // After destroy, the swing's rotation must stay the same for 500 ms and the player must
        // reach END, the state after release.
        room.pause().stop().destroy();
        float swing = carillon.getRotation();
        idle(500);
        assertEquals(swing, carillon.getRotation(), 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aShortPullAnUpwardDragOrATapWhilePlayingStopsAndSnapsBack() {
        MainActivity room = room(false, false);
        ImageView carillon = room.findViewById(R.id.carillonImage);
        // A 100 px drag falls short of the full pull, so nothing plays and within 200 ms the
        // carillon snaps back to 0.
        drag(carillon, 100);
        idle(200);
        assertFalse(player(room).isPlaying());
        assertEquals(0, carillon.getTranslationY(), 0);

        // An upward drag neither starts the track nor logs a start.
        drag(carillon, -50);
        assertFalse(player(room).isPlaying());
        assertEquals(0, logged("EventName: Carillon, Params: action=start"));

        drag(carillon, 300);
        idle(500);
        assertTrue(player(room).isPlaying());
        // A tap, which is a drag of 0, on the playing carillon stops the track and snaps the
        // carillon back.
        drag(carillon, 0);
        idle(200);
        assertFalse(player(room).isPlaying());
        assertEquals(0, carillon.getTranslationY(), 0);
    }

    @Test
    public void withLoopOnTheEndOfTheTrackPullsTheCarillonAndPlaysAgain() {
        MainActivity room = room(false, false);
        // Loop on shows as the button's selection and is logged once.
        click(room.findViewById(R.id.loopImage));
        assertTrue(room.findViewById(R.id.loopImage).isSelected());
        assertEquals(1, logged("EventName: Loop, Params: selected=true"));

        drag(room.findViewById(R.id.carillonImage), 300);
        idle(3100);
        assertFalse(player(room).isPlaying());
        // 350 ms wait, then a 500 ms pull.
        idle(900);
        assertTrue(player(room).isPlaying());
        // Two start events are counted, the touch pull and the automatic one, and a looped end
        // offers no sharing dialog.
        assertEquals(2, logged("EventName: Carillon, Params: action=start"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNaturalEndADayAfterTheStoredTimeOffersSharing() {
        MainActivity room = room(true, false);
        ImageView carillon = room.findViewById(R.id.carillonImage);
        drag(carillon, 300);
        idle(3100);
        // The first end only stores the time.
        assertNull(ShadowDialog.getLatestDialog());
        // The test reads and writes the lastrun key of the prefs file itself, so renaming that
        // file or key in the app breaks it.
        long stored = room.getSharedPreferences("prefs", Context.MODE_PRIVATE).getLong("lastrun", 0);
        assertTrue(stored > 0);

        // Moving the stored time back by 25 h, which is 25 * 60 * 60 * 1000 = 90,000,000 ms, makes
        // the next natural end fall more than a day after it.
        room.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putLong("lastrun", stored - 25 * 60 * 60 * 1000L).commit();
        drag(carillon, 300);
        idle(3100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button must start a plain text ACTION_SEND that carries some text.
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent send = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
