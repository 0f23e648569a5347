/*
 * Tests the notification listener that closes a lock screen when a call comes and brings it back
 * when the call ends. Each test switches the locker on and creates the listener. Helpers build a
 * notification from its text and ongoing flag, post it as the system would, and set the telephony
 * call state. The cases cover a messenger call ended by removing its notification, a phone call
 * ended by the call state going idle, a call with no lock screen up, and notifications that must
 * not count as calls.
 */
package com.mivovex.revolverscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.mivovex.revolverscreenlock.service.PhoneCallNotificationListening;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

public class CallListenerTest extends LockTestCase {
    private PhoneCallNotificationListening listener;

    @Before
    public void startListener() {
        CustomSharePreferenceData.setLockerStatus(app, true);
        listener = Robolectric.buildService(PhoneCallNotificationListening.class).create().get();
    }

    /**
     * EXTRA_TEXT carries the words the listener matches on; the ongoing flag is set for the
     * dialer-style notifications and left off for the messenger one.
     */
    private static Notification notification(String text, boolean ongoing) {
        Notification n = new Notification();
        n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        if (ongoing)
            n.flags |= Notification.FLAG_ONGOING_EVENT;
        return n;
    }

    /** Posts it as the system does: active first, then reported. */
    private StatusBarNotification post(String pack, Notification n) {
        ShadowNotificationListenerService shadow = Shadow.extract(listener);
        // The entry is made active before it is reported, because the last test shows a reported
        // notification missing from the active list is ignored; its id is always 1.
        shadow.addActiveNotification(pack, 1, n);
        StatusBarNotification sbn = null;
        // The last active entry with this package is the one reported; sbn stays null if none
        // matches.
        for (StatusBarNotification active : listener.getActiveNotifications()) {
            if (active.getPackageName().equals(pack))
                sbn = active;
        }
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    private void callState(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
    }

    @Test
    public void whatsAppCallClosesTheSlideLockAndItsEndBringsItBack() {
        // The slide lock is chosen, so the slide activity is the one that must come back.
        CustomSharePreferenceData.setNormalDoorLock(app, true);
        Activity lock = Robolectric.buildActivity(SlideLockScreenActivity.class).setup().get();
        StatusBarNotification call = post("com.whatsapp", notification("Incoming voice call", false));
        assertTrue(lock.isFinishing());
        assertTrue(PhoneCallNotificationListening.WHATS_CALL_ACTIVE);

        // Removing the notification ends the call: the lock is started again at once, but
        // WHATS_CALL_ACTIVE clears only after about 1.5 s.
        listener.onNotificationRemoved(call);
        assertEquals(SlideLockScreenActivity.class.getName(), nextStarted());
        idle(1500);
        assertFalse(PhoneCallNotificationListening.WHATS_CALL_ACTIVE);
    }

    @Test
    public void phoneCallClosesThePinLockAndIdleBringsItBack() {
        Activity lock = Robolectric.buildActivity(PinCodeLockScreenActivity.class).setup().get();
        post("com.google.android.dialer", notification("Ongoing call", true));
        // The lock is checked only after the dialer notification and the RINGING state are both in
        // place.
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(lock.isFinishing());

        // While the phone call is up, a messenger call notification must not set
        // WHATS_CALL_ACTIVE.
        post("com.whatsapp", notification("Incoming voice call", false));
        assertFalse(PhoneCallNotificationListening.WHATS_CALL_ACTIVE);

        // IDLE after RINGING ends the phone call and restarts the pin lock.
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(PinCodeLockScreenActivity.class.getName(), nextStarted());
    }

    @Test
    public void ringingWithNoLockUpSetsTheRingingFlagUntilTheCallEnds() {
        // No lock screen is built, so isActivityVisible is still false from the reset; the ringing
        // flag is set instead, and nothing is started when it clears.
        post("com.android.incallui", notification("Incoming call", true));
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(MyApplication.getRingingVal());
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MyApplication.getRingingVal());
        assertNull(nextStarted());
    }

    @Test
    public void notificationsOfIgnoredAppsOrNoLongerActiveAreNoCall() {
        // A lock screen is marked as up, so only the package filter and the active-list check keep
        // these from counting as calls.
        MyApplication.activityResumed();
        post("com.facebook.orca", notification("Incoming voice call", false));
        assertFalse(PhoneCallNotificationListening.WHATS_CALL_ACTIVE);

        // Built by hand and never added to the active list, so the listener finds no active match
        // for it.
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 7, null, 0, 0,
                notification("Incoming voice call", false), Process.myUserHandle(), null, 0));
        assertFalse(PhoneCallNotificationListening.WHATS_CALL_ACTIVE);
    }
}
