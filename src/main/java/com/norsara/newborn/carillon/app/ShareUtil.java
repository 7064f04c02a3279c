package com.norsara.newborn.carillon.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class ShareUtil {
  private static final String PREFS = "prefs";
  private static final String LASTRUN = "lastrun";

  /**
   * Returns true only when at least one whole day separates now from the stored time, then stores
   * now; the first call only stores now. Example: 36 hours later gives 1; 23 hours gives 0.
   */
  public static boolean showShare(Context context) {
    boolean result = false;
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    long lastTime = prefs.getLong(LASTRUN, new Date().getTime());
    long now = new Date().getTime();
    if (!prefs.contains(LASTRUN)) prefs.edit().putLong(LASTRUN, now).apply();
    int diff = getDaysDiff(now, lastTime);
    if (diff != 0) {
      result = true;
      prefs.edit().putLong(LASTRUN, now).apply();
    }
    return result;
  }

  private static int getDaysDiff(long future, long old) { // in milliseconds
    // Integer division truncates toward zero, so a clock set back a day yields -1, which also
    // counts as non-zero.
    return (int) ((future - old) / (1000 * 60 * 60 * 24));
  }
}
