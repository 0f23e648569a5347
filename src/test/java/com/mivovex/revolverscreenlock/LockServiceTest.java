/*
 * Tests the foreground service's receiver setup and the screen-off and boot paths. receiversOf
 * counts the receivers of one type registered on the application, so registering and unregistering
 * are checked by count. Creating the service must add one screen receiver and one more boot
 * receiver, and a second service must not add another screen receiver. Destroy must remove both
 * receivers. Screen-off must start the lock only with the locker on and no call ringing. Boot must
 * start the pin lock and the service only with the locker on.
 */
package com.mivovex.revolverscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mivovex.revolverscreenlock.service.BootCompleteBroadcastReceiver;
import com.mivovex.revolverscreenlock.service.LockForegroundService;
import com.mivovex.revolverscreenlock.service.ScreenOnOffBroadcastReceiver;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class LockServiceTest extends LockTestCase {

    private long receiversOf(Class<?> type) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> type.isInstance(wrapper.broadcastReceiver)).count();
    }

    @Test
    public void serviceRegistersItsReceiversAndScreenOffBringsUpTheLock() {
        CustomSharePreferenceData.setLockerStatus(app, true);
        CustomSharePreferenceData.setNormalDoorLock(app, true);
        // Taken as a base, because the list can hold boot receivers apart from the one the service
        // adds.
        long declaredBootReceivers = receiversOf(BootCompleteBroadcastReceiver.class);
        ServiceController<LockForegroundService> service = Robolectric.buildService(LockForegroundService.class).create();
        assertEquals(1, receiversOf(ScreenOnOffBroadcastReceiver.class));
        assertEquals(declaredBootReceivers + 1, receiversOf(BootCompleteBroadcastReceiver.class));
        // 127 is the id the service passes for its foreground notification, which is posted on the
        // LockChannel channel.
        assertEquals(127, shadowOf(service.get()).getLastForegroundNotificationId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("LockChannel"));

        // A second service created while the first is alive must not register a second screen
        // receiver.
        Robolectric.buildService(LockForegroundService.class).create();
        assertEquals(1, receiversOf(ScreenOnOffBroadcastReceiver.class));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // One frame lets the queued broadcast be delivered.
        idle(16);
        assertEquals(SlideLockScreenActivity.class.getName(), nextStarted());

        service.destroy();
        assertEquals(0, receiversOf(ScreenOnOffBroadcastReceiver.class));
        assertEquals(declaredBootReceivers, receiversOf(BootCompleteBroadcastReceiver.class));
    }

    @Test
    public void screenOffWithTheLockerOffOrARingingCallDoesNothing() {
        // The locker is still off from the reset, so the first screen-off starts nothing; then the
        // locker is on but a call is ringing.
        Robolectric.buildService(LockForegroundService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(16);
        assertNull(nextStarted());

        CustomSharePreferenceData.setLockerStatus(app, true);
        MyApplication.ringingTrue();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(16);
        assertNull(nextStarted());
    }

    @Test
    public void bootWithTheLockerOnShowsThePinLockAndStartsTheService() {
        CustomSharePreferenceData.setLockerStatus(app, true);
        // The receiver's own quick-boot action; the lock must be started in a new task, as the
        // flag check below shows.
        app.sendBroadcast(new Intent(BootCompleteBroadcastReceiver.QUICK_POWER_ON));
        idle(16);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(PinCodeLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(LockForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootWithTheLockerOffDoesNothing() {
        // The standard boot action with the locker off starts neither an activity nor the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(16);
        assertNull(nextStarted());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
