/*
 * Shows a full-screen splash layout, then opens LockPreferenceActivity and finishes itself after
 * 2000 ms. A main-thread Handler runs the delayed SplashThread, which holds the activity only
 * weakly, and onDestroy cancels that task so a destroyed splash never launches the next screen.
 */
package com.mivovex.revolverscreenlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class CustomSplashScreen extends AppCompatActivity {

    private Handler mHandler;
    private SplashThread mySplashRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_splash_screen);
        mHandler = new Handler();
        mySplashRunnable = new SplashThread(this);
        // The delay is in milliseconds, so the settings screen appears two seconds after creation.
        mHandler.postDelayed(mySplashRunnable, 2000);
    }


    @Override
    protected void onDestroy()
    {
        // Removing the pending runnable stops a late launch once the user has left the splash.
        if (mHandler != null)
            mHandler.removeCallbacks(mySplashRunnable);
        super.onDestroy();
    }

    static class SplashThread implements Runnable{

        /**
         * Weak so that the queued runnable does not keep a destroyed activity in memory.
         */
        private final WeakReference<CustomSplashScreen> weakReference;

        SplashThread(CustomSplashScreen myActivity){
            weakReference = new WeakReference<>(myActivity);
        }
        @Override
        public void run()
        {
            CustomSplashScreen myActivity = weakReference.get();
            if (myActivity == null)
                return;
            // A splash that is already finishing must not start the next screen.
            if (myActivity.isFinishing())
                return;
            myActivity.startActivity(new Intent(myActivity, LockPreferenceActivity.class));
            myActivity.finish();
        }
    }

}
