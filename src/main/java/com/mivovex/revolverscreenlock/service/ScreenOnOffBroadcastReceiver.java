package com.mivovex.revolverscreenlock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivovex.revolverscreenlock.MyApplication;
import com.mivovex.revolverscreenlock.PinCodeLockScreenActivity;
import com.mivovex.revolverscreenlock.SlideLockScreenActivity;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;

/**
 * Registered by LockForegroundService for SCREEN_ON and SCREEN_OFF. When the screen goes off with
 * the locker on and no call ringing, it brings up the chosen lock screen.
 */
public class ScreenOnOffBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // SCREEN_ON is received but ignored. A lock screen starts only when all three conditions
        // hold.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && CustomSharePreferenceData.getLockerStatus(context)
                && !MyApplication.getRingingVal()) {
            Intent lockIntent;
            // Only the normal door lock gives the slide screen. Every other case, including no
            // lock kind chosen, starts the PIN screen.
            if (CustomSharePreferenceData.getNormalDoorLock(context)) {
                lockIntent = new Intent(context, SlideLockScreenActivity.class);
            } else {
                lockIntent = new Intent(context, PinCodeLockScreenActivity.class);
            }
            // A receiver has no task of its own, so the activity is started in a new task.
            lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    }
}
