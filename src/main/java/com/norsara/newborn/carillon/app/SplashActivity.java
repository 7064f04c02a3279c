/*
 * Launch screen that waits 750 ms on each resume. It then shows the gender selector when no gender
 * is stored, or otherwise opens MainActivity with the stored gender and night flag and closes. A
 * choice made in the selector arrives through onGenderSelected. The one Handler holds the pending
 * wait.
 */
package com.norsara.newborn.carillon.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.norsara.newborn.carillon.R;
import com.norsara.newborn.carillon.utils.Storage;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity implements GenderSelectorListener {
  private Handler handler;

  public SplashActivity() {
    // A Handler made without a looper binds to the constructing thread's looper, so the posted
    // Runnable runs on the UI thread.
    handler = new Handler();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
    // inflates.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume waits again unless the selector is already added; after recreation the fragment
    // manager restores an added selector fragment itself. onPause drops the wait.
    if (getSupportFragmentManager().findFragmentById(R.id.rootView) == null) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!Storage.isGenderChoosen()) {
            // The selector fades in with no exit animation, into rootView, the container onResume
            // checks.
            getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, 0)
                .add(R.id.rootView, new SplashGenderSelectorFragment())
                .commit();
          } else {
            boolean isMale = Storage.getMale();
            boolean isNight = Storage.getNight();
            // The second argument is the female flag, hence the negation of the stored male value.
            MainActivity.show(SplashActivity.this, !isMale, isNight);
            finish();
          }
        }
      }, 750);
    }
  }

  @Override
  protected void onPause() {
    handler.removeCallbacksAndMessages(null);
    super.onPause();
  }

  @Override
  public void finish() {
    handler.removeCallbacksAndMessages(null);
    super.finish();
  }

  @Override
  public void onGenderSelected(boolean female) {
    // A fresh choice always opens in day mode, because night is passed as false.
    MainActivity.show(this, female, false);
    finish();
  }
}
