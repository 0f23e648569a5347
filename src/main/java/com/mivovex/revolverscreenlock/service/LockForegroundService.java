/*
 * Keeps the lock screen machinery alive as a sticky service that listens at runtime for screen
 * on/off and power-on broadcasts. It also shows a silent ongoing notification so it can run in the
 * foreground, and it turns off the system keyguard. The static isLockScreenServiceOn flag ensures
 * the receivers are registered only once, even if the service is created more than once. onDestroy
 * clears the flag and unregisters both receivers. PhoneCallNotificationListening stops and
 * restarts this service around calls on older Android versions.
 */
package com.mivovex.revolverscreenlock.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.mivovex.revolverscreenlock.R;

public class LockForegroundService extends Service {

    /**
     * The flag is static, so every instance and other classes see it. It is set after both
     * receivers are registered and cleared in onDestroy.
     */
    public static boolean isLockScreenServiceOn = false;
    private BroadcastReceiver screenOnOffReceiver;
    private BroadcastReceiver bootCompleteReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // When the flag is already set, this instance registers nothing, never calls
            // startForeground, and leaves the keyguard alone.
            if (isLockScreenServiceOn) {
                return;
            }
            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // Priority 999 places these receivers early in the delivery order of ordered
            // broadcasts that match the filter.
            screenFilter.setPriority(999);

            screenOnOffReceiver = new ScreenOnOffBroadcastReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The three-argument overload with an export flag is used only from Android 13
                // (TIRAMISU).
                registerReceiver(screenOnOffReceiver, screenFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(screenOnOffReceiver, screenFilter);
            }

            IntentFilter bootFilter = new IntentFilter();
            bootFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            bootFilter.addAction(BootCompleteBroadcastReceiver.QUICK_POWER_ON);
            bootFilter.addAction(BootCompleteBroadcastReceiver.QUICK_HTC_POWER_ON);
            bootFilter.setPriority(999);

            bootCompleteReceiver = new BootCompleteBroadcastReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(bootCompleteReceiver, bootFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(bootCompleteReceiver, bootFilter);
            }

            // The flag is set before the notification work starts, so a later exception in this
            // try block still leaves it true. onDestroy then unregisters both receivers.
            isLockScreenServiceOn = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = createNotificationChannel(notificationManager);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

                Notification notification = notificationBuilder.setOngoing(true)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .build();
                // From Android 14 a foreground service must pass its service type, here special
                // use. Below Android O no notification is built and startForeground is never
                // called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(127, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(127, notification);
                }
            }
            // A new keyguard lock is created on each successful pass and disabled at once, which
            // turns off the system lock screen so this app's lock activities take its place.
            KeyguardManager.KeyguardLock keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("IN");
            keyguardLock.disableKeyguard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "LockChannel";
        String channelName = "Lock Screen On";
        NotificationChannel chan = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH);
        // The channel is created with high importance but lowered to none before it is registered,
        // so the registered channel has importance none. On private lock screens the notification
        // content is hidden.
        chan.setImportance(NotificationManager.IMPORTANCE_NONE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(chan);
        return channelId;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent and
        // flags are ignored.
        return START_STICKY;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Checking the flag first avoids unregistering receivers that were never registered.
        // Because the flag is static, a second instance that returned early in onCreate could
        // still reach this branch after the first instance set the flag.
        if (isLockScreenServiceOn) {
            isLockScreenServiceOn = false;
            unregisterReceiver(screenOnOffReceiver);
            unregisterReceiver(bootCompleteReceiver);
        }
    }
}
