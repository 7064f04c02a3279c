/*
 * Static wrapper over the app's default SharedPreferences holding an id, a gender choice and a
 * night setting. init must run first, because every other method reads preferences through the
 * stored context.
 */
package com.norsara.newborn.carillon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Storage {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void putId(String id) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
        sp.edit().putString("id", id).apply();
    }

    public static String getId() {
        return PreferenceManager.getDefaultSharedPreferences(sContext)
                .getString("id", "");
    }

    public static boolean isGenderChoosen() {
        // True once putMale has stored either value, since it checks the key, not its value.
        return PreferenceManager.getDefaultSharedPreferences(sContext).contains("male");
    }

    public static void putMale(boolean male) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
        sp.edit().putBoolean("male", male).apply();
    }

    public static boolean getMale() {
        // Falls back to true when nothing is stored; use isGenderChoosen to tell a stored true
        // from the default.
        return PreferenceManager.getDefaultSharedPreferences(sContext).getBoolean("male", true);
    }

    public static void putNight(boolean night) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
        sp.edit().putBoolean("night", night).apply();
    }

    public static boolean getNight() {
        // Falls back to false until putNight stores a value.
        return PreferenceManager.getDefaultSharedPreferences(sContext).getBoolean("night", false);
    }
}
