/*
 * Opens the settings fragment over the room and checks it. The saved gender's selector starts
 * fully shown, and a new choice fades in before it rethemes the room and is stored. Closing the
 * fragment pops the back stack. The logo opens the first target that resolves: the installed app,
 * then the market, then the web store. The settings() helper clicks the settings button and
 * returns the view of the fragment in rootView.
 */
package com.norsara.newborn.carillon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsara.newborn.carillon.R;
import com.norsara.newborn.carillon.utils.Storage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class SettingsTest extends AppTest {
    /**
     * The package id used by all three logo targets built in the last test.
     */
    private static final String OM = "com.norsara.originalmarines";

    private static View settings(MainActivity room) {
        click(room.findViewById(R.id.settingsImage));
        return room.getSupportFragmentManager().findFragmentById(R.id.rootView).getView();
    }

    @Test
    public void settingsShowTheGenderAndAnotherChoiceRethemesTheRoom() {
        MainActivity room = room(false, false);
        View settings = settings(room);
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.rootView) instanceof SettingsFragment);
        assertEquals(1, room.getSupportFragmentManager().getBackStackEntryCount());
        ImageView male = settings.findViewById(R.id.backgroundMaleSelector);
        assertEquals(255, male.getImageAlpha());
        TextView version = settings.findViewById(R.id.versionName);
        // Version name and code from the build, shown as name(code); the view holding them stays
        // hidden.
        assertEquals("1.0.0(21)", version.getText().toString());
        assertEquals(View.GONE, version.getVisibility());

        click(settings.findViewById(R.id.backgroundFemaleSelector));
        // 400 ms covers the fade and the frame it waits for, and only after it does the room
        // change.
        idle(400);
        assertEquals(0, male.getImageAlpha());
        assertFalse(Storage.getMale());
        assertEquals(R.drawable.bg_room_female, art(room, R.id.backgroundImage));

        click(settings.findViewById(R.id.closeSettingsImage));
        assertEquals(0, room.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(room.getSupportFragmentManager().findFragmentById(R.id.rootView) instanceof SettingsFragment);
    }

    @Test
    public void closingTheSettingsDuringEitherFadeKeepsTheRoomAsItWas() {
        MainActivity room = room(false, false);
        View settings = settings(room);
        click(settings.findViewById(R.id.backgroundFemaleSelector));
        // Closing right after the tap, before the fade ends, must leave Storage as it was; the
        // second round does the same with the already saved gender.
        click(settings.findViewById(R.id.closeSettingsImage));
        idle(400);
        assertTrue(Storage.getMale());

        settings = settings(room);
        click(settings.findViewById(R.id.backgroundMaleSelector));
        click(settings.findViewById(R.id.closeSettingsImage));
        idle(400);
        assertEquals(R.drawable.bg_room_male, art(room, R.id.backgroundImage));
    }

    @Test
    public void theLogoOpensTheInstalledAppElseTheMarketElseTheWebStore() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that nothing resolves throws, so each step
        // first registers the target it expects to be opened.
        shadowOf(app).checkActivities(true);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + OM));
        // At first only the web URL resolves, so the logo falls back to it and logs
        // destination=store.
        packages.addResolveInfoForIntent(web, new ResolveInfo());
        MainActivity room = room(false, false);
        View logo = settings(room).findViewById(R.id.logoOMImage);

        click(logo);
        assertEquals(web.getData(), shadowOf(room).getNextStartedActivity().getData());
        assertEquals(1, logged("EventName: MyOriginal, Params: destination=store"));

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + OM));
        packages.addResolveInfoForIntent(market, new ResolveInfo());
        click(logo);
        assertEquals(market.getData(), shadowOf(room).getNextStartedActivity().getData());
        assertEquals(2, logged("EventName: MyOriginal, Params: destination=store"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = OM;
        // An installed package with a launcher activity wins over both stores and logs
        // destination=app, and only one activity is started for the click.
        packages.installPackage(installed);
        ComponentName launcher = new ComponentName(OM, OM + ".Start");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        click(logo);
        assertEquals(launcher, shadowOf(room).getNextStartedActivity().getComponent());
        assertEquals(1, logged("EventName: MyOriginal, Params: destination=app"));
        assertNull(shadowOf(room).getNextStartedActivity());
    }
}
