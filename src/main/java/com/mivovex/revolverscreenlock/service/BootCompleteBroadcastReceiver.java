/*
 * Starts the lock screen after the device powers on, if the locker is enabled in saved
 * preferences. It accepts the standard boot-completed action and two quick-boot power-on actions.
 * It opens the slide or PIN lock activity, then starts LockForegroundService, which registers this
 * same receiver again at runtime.
 */
package com.mivovex.revolverscreenlock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.mivovex.revolverscreenlock.PinCodeLockScreenActivity;
import com.mivovex.revolverscreenlock.SlideLockScreenActivity;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;

public class BootCompleteBroadcastReceiver extends BroadcastReceiver {

    public static final String QUICK_POWER_ON = "android.intent.action.QUICKBOOT_POWERON";
    public static final String QUICK_HTC_POWER_ON = "com.htc.intent.action.QUICKBOOT_POWERON";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Boot-completed is matched exactly, but the two quick-boot actions are matched ignoring
        // case, so a differently cased quick-boot action still triggers the lock.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || QUICK_POWER_ON.equalsIgnoreCase(intent.getAction()) ||
                QUICK_HTC_POWER_ON.equalsIgnoreCase(intent.getAction())) {
            if (CustomSharePreferenceData.getLockerStatus(context)) {
                try {
                    Intent lockIntent;
                    // The normal-door-lock preference picks the activity: true opens the slide
                    // lock and false opens the PIN lock.
                    if (CustomSharePreferenceData.getNormalDoorLock(context)) {
                        lockIntent = new Intent(context, SlideLockScreenActivity.class);
                    } else {
                        lockIntent = new Intent(context, PinCodeLockScreenActivity.class);
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity.
                    lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockIntent);

                    Intent serviceIntent = new Intent(context, LockForegroundService.class);
                    // From Android O the service has to be started as a foreground service. The
                    // catch covers the IllegalStateException the system may throw when a start is
                    // not allowed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
