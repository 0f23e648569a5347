/*
 * Watches posted and removed notifications to detect phone and WhatsApp calls, so the lock screen
 * can step aside during a call and return afterwards. WhatsApp calls are recognised by the
 * notification text. Any other ongoing notification causes a telephony call-state listener to be
 * registered once. If that registration throws, the fallback is to match the package against known
 * call UI packages. Three flags record an active call, and while any is set, new posts are
 * ignored. After a call ends, the flags are reset by mRunnable after a short delay.
 * disableLockActivity and enableLockActivity close or reopen the lock activity, or on Android R
 * and below stop or restart LockForegroundService.
 */
package com.mivovex.revolverscreenlock.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.mivovex.revolverscreenlock.MyApplication;
import com.mivovex.revolverscreenlock.PinCodeLockScreenActivity;
import com.mivovex.revolverscreenlock.SlideLockScreenActivity;
import com.mivovex.revolverscreenlock.util.ConstantDataClass;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;

public class PhoneCallNotificationListening extends NotificationListenerService {

    /**
     * callActive is set by the call UI package fallback, WHATS_CALL_ACTIVE by WhatsApp call text,
     * and phoneCallByRegister by the telephony listener.
     */
    private boolean callActive;
    public static boolean WHATS_CALL_ACTIVE = false;
    private boolean phoneCallByRegister;
    /**
     * Clears all three call flags at once. It runs after a delay so that notifications posted just
     * as a call ends are still skipped.
     */
    Runnable mRunnable = () -> {
        callActive = false;
        WHATS_CALL_ACTIVE = false;
        phoneCallByRegister = false;
    };

    /**
     * Set once the listener is registered. It guards both a second registration and the removal in
     * onDestroy.
     */
    private boolean callStateListenerRegistered = false;
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            handleCallState(state);
        }
    };

    public PhoneCallNotificationListening() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LISTEN_NONE stops call-state callbacks for this listener, and only when it was actually
        // registered.
        if (callStateListenerRegistered)
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            if (CustomSharePreferenceData.getLockerStatus(this)) {
                // Nothing is handled while any call flag is set, so one call triggers only one
                // disable.
                if (!callActive && !WHATS_CALL_ACTIVE && !phoneCallByRegister) {

                    Notification notification = sbn.getNotification();
                    Bundle extras = notification.extras;
                    CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                    if (isIgnoredPackage(sbn.getPackageName())) {
                        return;
                    }
                    // Only a notification that is still active (same package, id and tag) is
                    // handled.
                    if (!isNotificationValid(sbn.getPackageName(), sbn.getTag(), sbn.getId())) {
                        return;
                    }
                    String callPack = sbn.getPackageName();
                    if (callPack.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_PACK_NAME) ||
                            callPack.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_BUSINESS_PACK_NAME) ||
                            callPack.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_GB_PACK_NAME)) {
                        if (text != null) {
                            String cn = text.toString();
                            // Voice calls must match the whole text ignoring case, whereas video
                            // calls only need the text to contain the phrase with matching case.
                            if (cn.equalsIgnoreCase("Incoming voice call") || cn.contains("Incoming video call")) {
                                WHATS_CALL_ACTIVE = true;
                                disableLockActivity();
                            }
                        }
                    } else if (sbn.isOngoing()) {
                        // Any non-WhatsApp ongoing notification, not only a call, leads here. The
                        // actual call detection then comes from handleCallState.
                        registerCallStateListener(callPack);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        try {
            // Removals only matter while a notification-based call is active. Telephony-detected
            // calls are ended in handleCallState instead.
            if (callActive || WHATS_CALL_ACTIVE) {

                String callPack = sbn.getPackageName();
                if (isIgnoredPackage(callPack)) {
                    return;
                }
                if (callPack.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_PACK_NAME) ||
                        callPack.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_BUSINESS_PACK_NAME) ||
                        callPack.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_GB_PACK_NAME)) {
                    if (WHATS_CALL_ACTIVE) {
                        enableLockActivity();
                    }
                    // Removing any notification from these packages schedules a reset of all three
                    // flags after 1500 ms, including callActive.
                    new Handler().postDelayed(mRunnable, 1500);
                } else if (callActive) {
                    // In the fallback mode, only the removal of a call UI package notification
                    // ends the call. The reset then follows after 800 ms.
                    if (isCallUiPackage(callPack)) {
                        enableLockActivity();
                        new Handler().postDelayed(mRunnable, 800);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when an active notification has the same package and id and both tags are
     * null or equal. A null tag against a non-null tag does not match. Any exception gives false.
     */
    private boolean isNotificationValid(String callPack, String tag, int id) {
        try {
            StatusBarNotification[] activeNotification = getActiveNotifications();
            for (StatusBarNotification sbp : activeNotification) {
                String tTag = sbp.getTag();
                String sPack = sbp.getPackageName();
                int sID = sbp.getId();
                if (sPack.equals(callPack) && sID == id) {
                    if (tag == null && tTag == null) {
                        return true;
                    }
                    if (tag != null && tTag != null && tTag.equals(tag)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {

        }
        return false;
    }


    /**
     * Notifications from Facebook, Messenger and Instagram, and from this app's own package, never
     * affect call detection.
     */
    private boolean isIgnoredPackage(String callPack) {
        switch (callPack) {
            case ConstantDataClass.NOTIFICATION_FACEBOOK_PACK_NAME:
            case ConstantDataClass.NOTIFICATION_FACEBOOK_MESSENGER_PACK_NAME:
            case ConstantDataClass.NOTIFICATION_INSTAGRAM_PACK_NAME:
            case ConstantDataClass.NOTIFICATION_MY_PACK_NAME:
                return true;
        }

        return false;
    }

    /**
     * The package is compared with ConstantDataClass.CALL_UI_PACKAGES, ignoring case.
     */
    private boolean isCallUiPackage(String callPack) {
        for (String call : ConstantDataClass.CALL_UI_PACKAGES) {
            if (call.equalsIgnoreCase(callPack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the lock out of the way during a call. If a lock activity is visible it is closed.
     * Otherwise the ringing state is recorded once, and on Android R and below the foreground
     * service is stopped.
     */
    private void disableLockActivity() {
        try {
            if (MyApplication.isActivityVisible()) {
                if (CustomSharePreferenceData.getNormalDoorLock(this)) {
                    SlideLockScreenActivity.closeActivity();
                } else {
                    PinCodeLockScreenActivity.closeOnCallActivity();
                }
            } else if (!MyApplication.getRingingVal()) {
                // Checking getRingingVal first means repeated call signals do not stop the service
                // again.
                MyApplication.ringingTrue();
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    Intent stopIntent = new Intent(this, LockForegroundService.class);
                    stopService(stopIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors disableLockActivity, but first checks that the locker is still enabled, so no lock
     * reappears after the user turns it off.
     */
    private void enableLockActivity() {
        try {
            if (CustomSharePreferenceData.getLockerStatus(this)) {
                // When a lock activity is visible, it is started again with a new task. When none
                // is visible, only a recorded ringing state is acted on.
                if (MyApplication.isActivityVisible()) {
                    Intent intent;
                    if (CustomSharePreferenceData.getNormalDoorLock(this)) {
                        intent = new Intent(this, SlideLockScreenActivity.class);
                    } else {
                        intent = new Intent(this, PinCodeLockScreenActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (MyApplication.getRingingVal()) {
                    // Clearing the ringing state pairs with ringingTrue in disableLockActivity. On
                    // Android R and below the service stopped there is started again.
                    MyApplication.ringingFalse();
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        Intent serviceIntent = new Intent(this, LockForegroundService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(this, serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If registration throws, the listener is not marked as registered, and the call is detected
     * only if the package is in CALL_UI_PACKAGES.
     */
    private void registerCallStateListener(String callPack) {
        try {
            // The listener is registered only once per service instance and is removed in onDestroy.
            if (!callStateListenerRegistered) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                callStateListenerRegistered = true;
            }
        } catch (Exception e) {
            if (isCallUiPackage(callPack)) {
                callActive = true;
                disableLockActivity();
            }
        }
    }

    /**
     * Ringing and off-hook both count as a call in progress. Idle re-enables the lock and resets
     * the flags 1000 ms later. For example, ringing then idle gives disable, then enable, then
     * reset.
     */
    private void handleCallState(int state) {
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                phoneCallByRegister = true;
                disableLockActivity();
            }
        } else {
            enableLockActivity();
            new Handler().postDelayed(mRunnable, 1000);
        }
    }
}
