/*
 * Shows a full-screen slide-style lock screen: the layout is inflated into a RelativeLayout that
 * is added straight to the WindowManager as an overlay window, with the clock text kept current by
 * a receiver. Tapping the Lottie view plays its animation once, with an optional sound, and the
 * activity finishes when the animation ends. The clock receiver is registered in onResume and
 * unregistered in onPause, and each pause pulls the task back to the front unless a call is
 * flagged active. onDestroy removes the overlay window and tells MyApplication whether the screen
 * closed through an unlock (unlockCount) or not. The static instance lets closeActivity finish the
 * screen from other code.
 */
package com.mivovex.revolverscreenlock;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.mivovex.revolverscreenlock.service.PhoneCallNotificationListening;
import com.mivovex.revolverscreenlock.timedatewidget.TimeDateChangeReceiver;
import com.mivovex.revolverscreenlock.timedatewidget.TimeDateSetter;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;

public class SlideLockScreenActivity extends AppCompatActivity {

    static Activity mInstanceSimpleLock = null;
    private TextView tvTime, tvDate;
    private TimeDateChangeReceiver timeChangeReceiver;
    private RelativeLayout wrapperView;
    private WindowManager winMan;
    private MediaPlayer mediaPlayer;
    private LottieAnimationView lottieAnimView;
    private int unlockCount = 0;
    private boolean startAnim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params;
        // The window type is picked by API level: up to N it is TYPE_TOAST, exactly O and O_MR1
        // and above use TYPE_APPLICATION_OVERLAY, and only N_MR1 (API 25) is left for the final
        // else with TYPE_SYSTEM_ERROR. Only the O_MR1-and-later branch leaves out
        // FLAG_SHOW_WHEN_LOCKED.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The short-edges cutout mode lets the overlay also cover the display cutout area.
            params.layoutInDisplayCutoutMode |= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        winMan = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());

        getWindow().setAttributes(params);
        getWindow().setNavigationBarColor(Color.BLACK);
        View.inflate(this, R.layout.slide_lock_screen_activity, wrapperView);
        // The views live in this separately added window rather than in the activity's content
        // view, so they must be removed through winMan in onDestroy or the window outlives the
        // activity.
        winMan.addView(wrapperView, params);
        // Kept so that closeActivity can finish this screen from elsewhere.
        mInstanceSimpleLock = this;
        unlockCount = 0;

        tvTime = wrapperView.findViewById(R.id.tvTime);
        tvDate = wrapperView.findViewById(R.id.tvDate);


        // The player exists only when the sound setting is on; every later use checks for null
        // instead of rereading the setting.
        if (CustomSharePreferenceData.getSoundCheck(this))
            mediaPlayer = MediaPlayer.create(this, R.raw.bullet_sound);


        lottieAnimView = wrapperView.findViewById(R.id.zipImageView);


        lottieAnimView.setOnClickListener(view -> {
            // startAnim is never reset, so only the first tap plays the animation and adds the
            // listener; later taps do nothing, which keeps a second listener from calling finish
            // again.
            if (!startAnim) {
                startAnim = true;
                lottieAnimView.playAnimation();
                if (mediaPlayer != null) {
                    // Toggles playback: a sound already playing is stopped instead of restarted.
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    else
                        mediaPlayer.start();

                }

                lottieAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Marks that the screen closed through the unlock animation, which
                        // onDestroy uses to choose the MyApplication callback.
                        unlockCount++;

                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });


            }
        });


    }

// A broadcast receiver is set up to update the time and date regularly


    private void initClock() {
        // Writes the current time and date at once, then registers for ACTION_TIME_TICK, which
        // fires each minute. Called from every onResume, it is paired with the unregister in
        // onPause.
        TimeDateSetter timeDateSetter = new TimeDateSetter(tvTime, tvDate);
        timeDateSetter.setTimeAndDate();
        IntentFilter timeFilter = new IntentFilter();

        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeDateChangeReceiver(tvTime, tvDate);
        registerReceiver(timeChangeReceiver, timeFilter);

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key returns without calling super.onKeyDown, so the default back handling
            // that starts there does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        MyApplication.activityResumed();
        initClock();
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timeChangeReceiver != null)
            unregisterReceiver(timeChangeReceiver);
        MyApplication.activityPaused();
        // Unless a call is flagged active, the task is moved back to the front each time the
        // screen pauses, so leaving it does not stick.
        if (!PhoneCallNotificationListening.WHATS_CALL_ACTIVE) {
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), 0);
        }
    }


    public static void closeActivity() {
        if (mInstanceSimpleLock != null) {
            mInstanceSimpleLock.finish();
        } else {
            // With no live instance to finish, the whole process exits.
            System.exit(-1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception during teardown is printed and swallowed, so the steps after a failing one
        // are skipped.
        try {
            // unlockCount is 0 when the screen is destroyed without the animation finishing, which
            // is reported as a pause instead of a finish.
            if (unlockCount == 0)
                MyApplication.activityPaused();
            else
                MyApplication.activityFinished();
            lottieAnimView.pauseAnimation();
            winMan.removeView(wrapperView);
            wrapperView.removeAllViews();

            if (mediaPlayer != null)
                mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
