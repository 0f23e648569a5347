package com.mivovex.revolverscreenlock;

import android.app.Application;

/**
 * Keeps the process-wide state that both lock screens and the call listener share: whether a lock
 * screen is up, and whether a call is ringing while none is.
 */
public class MyApplication extends Application {

    /**
     * These flags are static, so they live only as long as the process and start false in a new
     * one.
     */
    private static boolean activityVisible = false;
    private static boolean ringing = false;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    /**
     * A lock screen that left the front, or was closed without an unlock (as for a call), is still
     * up, so that the end of the call brings it back.
     */
    public static void activityPaused() {
        activityVisible = true;
    }

    /**
     * Only an unlock clears it.
     */
    public static void activityFinished() {
        activityVisible = false;
    }

    public static boolean getRingingVal() {
        return ringing;
    }

    /**
     * While this flag is set, ScreenOnOffBroadcastReceiver starts no lock screen on screen-off.
     */
    public static void ringingTrue() {
        ringing = true;
    }

    public static void ringingFalse() {
        ringing = false;
    }
}
