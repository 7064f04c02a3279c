/*
 * Runs the main carillon screen: a nursery scene whose images switch by gender and by day or
 * night, plus a music box the user pulls down to play a lullaby. Dragging the carillon down to its
 * full offset and releasing it starts the music, the sun pulse, the bear-head sway and the
 * dirigibile path; the carillon then rises back up over the track's length. When it reaches the
 * top, everything stops and either loops or offers a share dialog. Setup that depends on view
 * sizes waits for the first pre-draw. On each resume, a background task fetches the advertising id
 * and then registers with the server through NCClient.
 */
package com.norsara.newborn.carillon.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norsara.newborn.carillon.R;
import com.norsara.newborn.carillon.network.NCClient;
import com.norsara.newborn.carillon.utils.PreDrawer;
import com.norsara.newborn.carillon.utils.Storage;
import com.belvadex.library.analytics.TrackerManager;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements GenderSelectorListener {

    @BindView(R.id.backgroundImage)
    ImageView backgroundImage;
    @BindView(R.id.skyImage)
    ImageView sky;
    @BindView(R.id.sunImage)
    ImageView sun;
    @BindView(R.id.carillonImage)
    ImageView carillon;
    @BindView(R.id.windowImage)
    ImageView window;
    @BindView(R.id.lettoImage)
    ImageView letto;
    @BindView(R.id.comodinoImage)
    ImageView comodino;
    @BindView(R.id.bearBodyImage)
    ImageView bearBody;
    @BindView(R.id.bearHeadImage)
    ImageView bearHead;
    @BindView(R.id.dirigibileImage)
    ImageView dirigibile;
    @BindView(R.id.armadioImage)
    ImageView armadio;
    @BindView(R.id.guidaImage)
    ImageView guida;
    @BindView(R.id.themeImage)
    ImageView themeImage;

    /**
     * isMale and isNight come from the launch intent, are persisted by updateTheme and choose
     * every scene drawable.
     */
    private boolean isMale = true;
    private boolean isNight = false;
    /**
     * How far down, in pixels, the carillon can be dragged: guida height minus carillon height,
     * set in init. For example, 600 − 200 gives 400, and a release at 400 starts playback.
     */
    private int carillonOffset = 0;
    /**
     * Toggled by the loop button; when true, a run that finishes naturally pulls the carillon down
     * again and replays.
     */
    private boolean isLoop = false;
    /**
     * True between startAnimateObjects and stopAnimateObjects; a single tap stops playback only
     * while this is set.
     */
    private boolean isPlaying = false;

    private GestureDetectorCompat carillonGestureDetector;
    private AnimatorSet sunAnimatorSet;
    private ObjectAnimator bearAnimator;
    private ObjectAnimator carillonAnimator;
    private ObjectAnimator rotation;
    private Animation dirigibileAnimation;

    private MediaPlayer mediaPlayer;

    /**
     * The FEMALE and NIGHT extras are read back in onCreate; FLAG_ACTIVITY_NEW_TASK lets callers
     * start this from a context that isn't an activity.
     */
    public static void show(Context context, boolean isFemale, boolean isNight) {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("FEMALE", isFemale);
        i.putExtra("NIGHT", isNight);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out);
        ContextCompat.startActivity(context, i, compat.toBundle());
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        carillonGestureDetector = new GestureDetectorCompat(this, new GestureListener());

        // A missing FEMALE extra yields male, because the default false is negated.
        isMale = !getIntent().getBooleanExtra("FEMALE", false);
        isNight = getIntent().getBooleanExtra("NIGHT", false);
        themeImage.setSelected(isNight);
        updateTheme();

        // init needs measured widths and heights, so it waits until dirigibile is about to be
        // drawn.
        PreDrawer.addPreDrawer(dirigibile, new PreDrawer.OnPreDrawListener<ImageView>() {
            @Override
            public void onPreDraw(ImageView target) {
                init();
            }
        });
    }

    /**
     * Builds the layout-dependent animations and prepares the music. It must run before
     * startAnimateObjects, which uses these objects without null checks.
     */
    private void init() {
        int dirigibileWidth = dirigibile.getWidth();
        // The dirigibile starts shifted right by its own width before the path animation moves it
        // left.
        dirigibile.setTranslationX(dirigibileWidth);
        Path path = new Path();
        // Traces a leftward sine wave with one point per pixel across the screen width plus the
        // image width. The amplitude is 50 px and the period is 2π·50 ≈ 314 px; for example, x =
        // 79 gives sin(1.58) ≈ 1, so the point is (−79, 49) after truncation.
        for(int x = 0; x < getResources().getDisplayMetrics().widthPixels + dirigibileWidth; x++) {
            int y = (int) (50.0f * Math.sin((x) / 50.0f));
            if(x == 0) {
                path.moveTo(-x, y);
            } else {
                path.lineTo(-x, y);
            }
        }
        // Each frame, PathAnimation translates the image to a point on this wave; one pass takes
        // 20 s at constant speed and then restarts from the beginning.
        dirigibileAnimation = new PathAnimation(path);
        dirigibileAnimation.setDuration(20000);
        dirigibileAnimation.setInterpolator(new LinearInterpolator());
        dirigibileAnimation.setRepeatCount(Animation.INFINITE);
        dirigibileAnimation.setRepeatMode(Animation.RESTART);

        // Measured here and not in onCreate, because both heights are 0 until layout has run.
        carillonOffset = guida.getHeight() - carillon.getHeight();
        carillon.setPivotX(carillon.getWidth()/2);
        // With the pivot at the top centre, the carillon swings like a hanging object, ±3.6° every
        // 2 s. This runs always, not only while playing, until onDestroy.
        carillon.setPivotY(0);
        rotation = ObjectAnimator.ofFloat(carillon, "rotation", -3.6f, 3.6f);
        rotation.setDuration(2000);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setRepeatMode(ObjectAnimator.REVERSE);
        rotation.start();

        // The sun (or moon at night) pulses between 100% and 70% scale once a second in each
        // direction; this is started only in startAnimateObjects.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(sun, "scaleX", 1f, 0.7f);
        scaleX.setDuration(1000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(sun, "scaleY", 1f, 0.7f);
        scaleY.setDuration(1000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        sunAnimatorSet = new AnimatorSet();
        sunAnimatorSet.playTogether(scaleX, scaleY);

        // The bear head rocks ±15° around a point 45% across and 40% down the image, taking 3.5 s
        // per sweep.
        bearHead.setPivotX(bearHead.getWidth()*0.45f);
        bearHead.setPivotY(bearHead.getHeight()*0.4f);
        bearAnimator = ObjectAnimator.ofFloat(bearHead, "rotation", -15f, 15f);
        bearAnimator.setDuration(3500);
        bearAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        bearAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        // If opening or preparing the asset fails, the exception is only printed, and mediaPlayer
        // may be null or left unprepared.
        try{
            AssetFileDescriptor afd = getAssets().openFd("music/brahms.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created on each resume, because an AsyncTask instance can be executed only
        // once.
        advertisingTask = new Advertising();
        advertisingTask.execute();
    }

    @Override
    protected void onPause() {
        // Leaving the screen always stops playback and resets the carillon, and the pending id
        // lookup is cancelled.
        stopAnimateObjects();
        advertisingTask.cancel(true);
        advertisingTask = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(rotation != null) rotation.cancel();
        if(mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onGenderSelected(boolean isFemale) {
        // Persists the new gender through updateTheme and also reports it to the server.
        isMale = !isFemale;
        sendRoomToServer();
        updateTheme();
    }

    @OnTouch(R.id.carillonImage)
    public boolean onTouchSelector(MotionEvent event) {
        // The detector consumes downs, drags and taps that stop playback. On a release it doesn't
        // consume, the drag position decides: exactly at the offset (onScroll clamps to it) starts
        // playback, and anything less stops and resets. For example, with an offset of 400, 400
        // starts and 399 stops.
        if((carillonGestureDetector != null) && carillonGestureDetector.onTouchEvent(event)) {
            return true;
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            if(carillon.getTranslationY() >= carillonOffset) {
                startAnimateObjects();
            } else {
                stopAnimateObjects();
            }
        }
        return false;
    }

    @OnClick(R.id.loopImage)
    public void onLoopClick(View loopButton) {
        loopButton.setSelected(!loopButton.isSelected());
        // The button's selected state is the source of truth for isLoop, and it is read after
        // toggling.
        isLoop = loopButton.isSelected();

        Bundle bundle = new Bundle();
        bundle.putBoolean("selected", isLoop);
        TrackerManager.sendEvent("Loop", bundle);
    }

    @OnClick(R.id.themeImage)
    public void onThemeClick(View themeButton) {
        themeButton.setSelected(!themeButton.isSelected());
        isNight = themeButton.isSelected();
        updateTheme();

        Bundle bundle = new Bundle();
        // The event name carries the theme; the bundle value is always true.
        bundle.putBoolean("selected", true);
        if(isNight) {
            TrackerManager.sendEvent("Night", bundle);
        } else {
            TrackerManager.sendEvent("Day", bundle);
        }
    }

    @OnClick(R.id.settingsImage)
    public void onSettingsClick() {
        // Adds SettingsFragment on top of rootView and puts it on the back stack, so Back removes
        // it; the current gender is passed in.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).addToBackStack(null).add(R.id.rootView, SettingsFragment.newInstance(isMale)).commit();
    }

    /**
     * Saves both flags to Storage, then sets every scene image. At night the furniture,
     * dirigibile, guida and carillon drawables are shared by both genders, and only the background
     * and armadio depend on gender; by day all of them depend on gender.
     */
    private void updateTheme() {
        Storage.putMale(isMale);
        Storage.putNight(isNight);

        if(isNight) {
            //Sky
            sky.setImageResource(R.drawable.sky_night);
            //Sun
            sun.setImageResource(R.drawable.moon);
            //Bear
            bearHead.setImageResource(R.drawable.bear_head_night);
            bearBody.setImageResource(R.drawable.bear_body_night);
            //Furnitures
            window.setImageResource(R.drawable.window_night);
            letto.setImageResource(R.drawable.letto_night);
            comodino.setImageResource(R.drawable.comodino_night);
            dirigibile.setImageResource(R.drawable.dirigibile_night);
            //Carillon
            guida.setImageResource(R.drawable.guida_night);
            carillon.setImageResource(R.drawable.selector_night);
            if(isMale) {
                backgroundImage.setImageResource(R.drawable.bg_room_male_night);
                armadio.setImageResource(R.drawable.armadio_male_night);
            } else {
                backgroundImage.setImageResource(R.drawable.bg_room_female_night);
                armadio.setImageResource(R.drawable.armadio_female_night);
            }

        } else {
            //Sky
            sky.setImageResource(R.drawable.sky);
            //Sun
            sun.setImageResource(R.drawable.sun);
            //Bear
            bearHead.setImageResource(R.drawable.bear_head);
            bearBody.setImageResource(R.drawable.bear_body);
            if(isMale) {
                backgroundImage.setImageResource(R.drawable.bg_room_male);
                //Furnitures
                window.setImageResource(R.drawable.window_male);
                comodino.setImageResource(R.drawable.comodino_male);
                letto.setImageResource(R.drawable.letto_male);
                dirigibile.setImageResource(R.drawable.dirigibile_male);
                armadio.setImageResource(R.drawable.armadio_male);
                //Carillon
                guida.setImageResource(R.drawable.guida_male);
                carillon.setImageResource(R.drawable.selector_male);
            } else {
                backgroundImage.setImageResource(R.drawable.bg_room_female);
                //Furnitures
                window.setImageResource(R.drawable.window_female);
                comodino.setImageResource(R.drawable.comodino_female);
                letto.setImageResource(R.drawable.letto_female);
                dirigibile.setImageResource(R.drawable.dirigibile_female);
                armadio.setImageResource(R.drawable.armadio_female);
                //Carillon
                guida.setImageResource(R.drawable.guida_female);
                carillon.setImageResource(R.drawable.selector_female);
            }
        }
    }

    /// START MANAGE ANIMATION

    private void startAnimateObjects() {
        // Starts the music, sun, bear and dirigibile together, then raises the carillon over the
        // track's full duration in ms, so it reaches the top as the music ends.
        mediaPlayer.start();
        isPlaying = true;
        sunAnimatorSet.start();
        bearAnimator.start();
        dirigibile.startAnimation(dirigibileAnimation);
        animateCarillon(mediaPlayer.getDuration());

        Bundle bundle = new Bundle();
        bundle.putString("action", "start");
        TrackerManager.sendEvent("Carillon", bundle);
    }

    /**
     * The null checks let this run from onPause even before init has created the animators and
     * player.
     */
    private void stopAnimateObjects() {
        if(sunAnimatorSet != null) sunAnimatorSet.cancel();
        if(bearAnimator != null) bearAnimator.cancel();
        if(dirigibile != null) dirigibile.clearAnimation();
        isPlaying = false;
        if(mediaPlayer != null) {
            // A stopped MediaPlayer can't start again until it is prepared, so it is re-prepared
            // and rewound here, ready for the next start.
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.seekTo(0);
        }
        // This cancels the rising animator, which makes its end callback skip loop and share; the
        // carillon then returns to the top.
        resetCarillon();

        Bundle bundle = new Bundle();
        bundle.putString("action", "stop");
        TrackerManager.sendEvent("Carillon", bundle);
    }

    private void animateCarillon(int duration) {
        // Animates from the current pulled-down position back to 0. For example, an offset of 400
        // px and a 180000 ms track raise it about 2.2 px per second.
        carillonAnimator = ObjectAnimator.ofFloat(carillon, "translationY", carillon.getTranslationY(), 0);
        carillonAnimator.setDuration(duration);
        carillonAnimator.addListener(new AnimatorListenerAdapter() {

            // This flag belongs to this listener only. An Animator reports onAnimationCancel
            // before onAnimationEnd, so the flag tells a natural finish apart from a stop.
            private boolean isCancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isCancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Everything is stopped on both paths; only a natural finish goes on to loop or
                // share.
                stopAnimateObjects();
                if(!isCancelled) {
                    if(isLoop) {
                        pullCarillon();
                    } else {
                        showShare();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancelled = true;
            }
        });
        carillonAnimator.start();
    }

    private void pullCarillon() {
        // The loop restart waits 350 ms, which lets the 150 ms reset from stopAnimateObjects
        // finish. It then drags the carillon down to the full offset in 500 ms and replays.
        ObjectAnimator animator = ObjectAnimator.ofFloat(carillon, "translationY", 0, carillonOffset);
        animator.setDuration(500).setStartDelay(350);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                startAnimateObjects();
            }
        });
        animator.start();
    }

    private void resetCarillon() {
        if(carillonAnimator != null) {
            // Stops any rise that is in progress, so it doesn't fight the snap-back animation
            // below.
            carillonAnimator.cancel();
        }
        if(carillon != null){
            ObjectAnimator animation = ObjectAnimator.ofFloat(carillon, "translationY", carillon.getTranslationY(), 0);
            // Snaps the carillon back to the top in 150 ms from wherever the drag or the rise left
            // it.
            animation.setDuration(150);
            animation.start();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap stops a running carillon and is consumed; otherwise the release falls through
            // to the position check in onTouchSelector.
            if(isPlaying) {
                stopAnimateObjects();
                return true;
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes onTouchSelector consume the down event, so the rest of the
            // gesture keeps arriving.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses the total drag since touch-down in screen pixels, not the per-event delta. For
            // example, with an offset of 400, a 250 px downward drag sets 250, and 500 px clamps
            // to 400; a zero or upward net drag stops playback.
            int translation = (int) (e2.getRawY() - e1.getRawY());
            if(translation > 0) {
                if(translation >= carillonOffset) translation = carillonOffset;
                carillon.setTranslationY(translation);
            } else {
                stopAnimateObjects();
            }
            return true;
        }
    }

    /**
     * Moves a view along a Path: each frame maps the interpolated time (0 to 1) to that fraction
     * of the path's length and translates to the point found there.
     */
    private static class PathAnimation extends Animation {
        private PathMeasure measure;
        private float[] tanPoints = new float[2];
        private float[] posPoints = new float[2];

        public PathAnimation(Path path) {
            measure = new PathMeasure(path, false);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            measure.getPosTan(measure.getLength() * interpolatedTime, posPoints, tanPoints);
            t.getMatrix().postTranslate(posPoints[0], posPoints[1]);
        }
    }

    private void showShare() {
        // ShareUtil.showShare decides whether the dialog appears; Ok sends a plain-text
        // ACTION_SEND intent with the share message.
        if(ShareUtil.showShare(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("Ti piace il Carillon NewBorn?")
                    .setMessage("Condividilo subito con i tuoi amici!")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Sto giocando con il Carillon NewBorn!\nhttp://newborn-carillon.kidswear.example");
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        }
                    })
                    .setNegativeButton("Non ora", null)
                    .show();
        }
    }

    /// END MANAGE ANIMATION

    Advertising advertisingTask = new Advertising();

    /**
     * Fetches the advertising id off the main thread. Any failure is logged and returns null,
     * which skips both storing the id and the server setup.
     */
    private class Advertising extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                return AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this).getId();
            } catch (Exception e) {
                Timber.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);
            if(id != null) {
                Storage.putId(id);
                sendDataToServer();
            }
        }
    }

    private void sendDataToServer() {
        // Setup must succeed before the push token and room gender are sent; on an error, nothing
        // further is sent.
        NCClient.getInstance().setup(new NCClient.SimpleCallback() {
            @Override
            public void onResult(Throwable error) {
                if(error == null) {
                    String token = FirebaseInstanceId.getInstance().getToken();
                    NCClient.getInstance().sendToken(token);
                    sendRoomToServer();
                }
            }
        });
    }

    private void sendRoomToServer() {
        // Called after setup and also on every gender change, whether or not setup has completed.
        NCClient.getInstance().sendRoom(isMale);
    }
}
