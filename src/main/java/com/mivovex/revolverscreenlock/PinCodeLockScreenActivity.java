/*
 * Lock screen that draws its PIN layout in a separate overlay window added through WindowManager,
 * choosing window type and flags by API level. MyPagerAdapter receives pinCodeMatchListener; when
 * matchPinCode runs, the keypad is hidden, an animation and optional sound play, and the activity
 * finishes when the animation ends. While shown, pausing pulls the task back to the front unless a
 * call is flagged active, and the back key skips default handling. MyApplication is told of
 * resume, pause and finish, and onDestroy removes the overlay.
 */
package com.mivovex.revolverscreenlock;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.mivovex.revolverscreenlock.pattern.MyPagerAdapter;
import com.mivovex.revolverscreenlock.service.PhoneCallNotificationListening;
import com.mivovex.revolverscreenlock.util.ConstantDataClass;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;
import com.mivovex.revolverscreenlock.util.PinCodeMatchListener;

public class PinCodeLockScreenActivity extends AppCompatActivity {

    /**
     * Stays 0 unless the unlock animation has ended, so onDestroy can tell MyApplication whether
     * an unlock happened.
     */
    private int unlockCount = 0;
    /**
     * Static handle to the lock screen so closeOnCallActivity can finish it from elsewhere; set in
     * onCreate.
     */
    static  Activity mInstance;
    private WindowManager winMan;
    private RelativeLayout wrapperView;
    private MediaPlayer mediaPlayer;
    private MyPagerAdapter adapter;

    private LottieAnimationView lottieAnimView;


    @SuppressLint({"InvalidWakeLockTag", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params;
        // Up to N a toast window that also dismisses the keyguard; exactly O an application
        // overlay shown when locked; O_MR1 and later a plain overlay. API 25 (N_MR1) passes none
        // of the first three tests and gets TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }
        // From P the overlay may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode |= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        winMan = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());
        // The same params go on the activity's own window and on the separately added overlay.
        getWindow().setAttributes(params);
        getWindow().setNavigationBarColor(Color.BLACK);
        View.inflate(this, R.layout.pin_code_lock_activity, wrapperView);
        // The content lives in wrapperView rather than setContentView, so every later view lookup
        // goes through wrapperView.
        winMan.addView(wrapperView, params);
        ConstantDataClass.LOCK_SCREEN_PIN_CODE = true;
        lottieAnimView = wrapperView.findViewById(R.id.zipImageView1);
        mInstance = this;
        unlockCount=0;
        adapter = new MyPagerAdapter(PinCodeLockScreenActivity.this, pinCodeMatchListener);
        ViewPager myViewPager = wrapperView.findViewById(R.id.myViewPager);
        myViewPager.setAdapter(adapter);
        // The pager opens on its second page.
        myViewPager.setCurrentItem(1);
        // The player exists only when sound is on; every later use checks it for null.
        if(CustomSharePreferenceData.getSoundCheck(PinCodeLockScreenActivity.this)){
            mediaPlayer = MediaPlayer.create(this, R.raw.bullet_sound);
        }

    }

    private final PinCodeMatchListener pinCodeMatchListener = new PinCodeMatchListener() {
        @Override
        public void matchPinCode() {
            RelativeLayout rel = wrapperView.findViewById(R.id.numberLayout);
            rel.setVisibility(View.GONE);
            lottieAnimView.playAnimation();
            // A sound still playing from an earlier match is stopped rather than restarted.
            if(mediaPlayer!=null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                } else {
                    mediaPlayer.start();
                }
            }
            // Finishing only when the animation ends lets the unlock animation play in full before
            // onDestroy removes the overlay.
            lottieAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }
                @Override
                public void onAnimationEnd(Animator animation) { unlockCount++; finish(); }
                @Override
                public void onAnimationCancel(Animator animation) {    }
                @Override
                public void onAnimationRepeat(Animator animation) {  }
            });
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns without calling super, so the activity's default back handling is
        // not started.
        if (keyCode == KeyEvent.KEYCODE_BACK) return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // MyApplication hears of the resume before the adapter registers its time receiver;
        // onPause undoes both.
        MyApplication.activityResumed();
        adapter.registerTimeReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
        adapter.unregisterTimeReceiver();
        // Unless PhoneCallNotificationListening has flagged a call as active, leaving the screen
        // brings this task straight back to the front.
        if (!PhoneCallNotificationListening.WHATS_CALL_ACTIVE) {
            ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            mActivityManager.moveTaskToFront(getTaskId(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup sits in a try so a failing step, such as removing an overlay that is not
        // attached, is only printed.
        try {
            // unlockCount is 0 when the screen is destroyed without an unlock, and 1 or more after
            // one.
            if (unlockCount==0) {
                MyApplication.activityPaused();
            } else {
                MyApplication.activityFinished();
            }
            lottieAnimView.pauseAnimation();
            // A view added through WindowManager is not removed by finishing the activity, so it
            // is removed here explicitly.
            winMan.removeView(wrapperView);
            wrapperView.removeAllViews();
            if(mediaPlayer!=null){
                mediaPlayer.release();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the last created lock screen when there is one; when none was created, the process
     * exits with status -1.
     */
    public static void closeOnCallActivity(){
        if (mInstance != null) {
            mInstance.finish();
        } else {
            System.exit(-1);
        }
    }

}
