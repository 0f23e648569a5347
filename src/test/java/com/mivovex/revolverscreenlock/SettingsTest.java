/*
 * Tests the settings screen's lock switches and the two screens that gate them. One is a
 * permission screen that asks first for drawing over other apps and then for notification access;
 * the other is a pin screen that takes a four-digit pin twice. Each screen is driven on its own,
 * and results are fed back through receiveResult as the other screen would return them. Helpers
 * grant both permissions as the system reports them, set the overlay app-op, click a view and
 * return the activity it started, and type on the pin pad after one frame.
 */
package com.mivovex.revolverscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovex.revolverscreenlock.lockpermission.PermissionActivity;
import com.mivovex.revolverscreenlock.pattern.SetPinNumberActivity;
import com.mivovex.revolverscreenlock.service.LockForegroundService;
import com.mivovex.revolverscreenlock.util.ConstantDataClass;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends LockTestCase {

    private LockPreferenceActivity open() {
        return Robolectric.buildActivity(LockPreferenceActivity.class).setup().get();
    }

    /** Both grants as the system reports them. */
    private void grantBoth() {
        // setCanDrawOverlays answers Settings.canDrawOverlays; the secure setting lists this app's
        // listener component as an enabled notification listener.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.service.PhoneCallNotificationListening");
    }

    /**
     * Sets the overlay app-op for this uid and package, e.g. MODE_ERRORED to report a refusal.
     */
    private void overlayOp(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), mode);
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void enterPin(Activity setPin, int... keys) {
        idle(16);
        type(setPin.findViewById(R.id.numberLayout), keys);
    }

    @Test
    public void plainLockGoesThroughBothPermissionStepsThenSwitchesOn() {
        LockPreferenceActivity settings = open();
        // With no grants, turning the plain lock on first opens the permission screen, whose
        // result returns to settings.
        Intent gate = click(settings, R.id.normalScreenLockBar);
        assertEquals(PermissionActivity.class.getName(), gate.getComponent().getClassName());
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, gate).setup();
        PermissionActivity permission = controller.get();

        Intent overlaySettings = click(permission, R.id.getStartedBtn);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySettings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlaySettings.getData());
        // The grant is read from the app-op, not the result code, so RESULT_CANCELED still counts
        // once the op is allowed.
        overlayOp(AppOpsManager.MODE_ALLOWED);
        shadowOf(permission).receiveResult(overlaySettings, Activity.RESULT_CANCELED, null);
        // After 400 ms the grant has been saved in the AppPermissionPreference file.
        idle(400);
        assertTrue(app.getSharedPreferences("AppPermissionPreference", 0).getBoolean(ConstantDataClass.OVERLAY_PERMISSION, false));

        // Turning the device brings back the step that was showing, and only that one. Frames run
        // at once from here, so that the new window is laid out within recreate.
        ShadowChoreographer.setPaused(false);
        idle(16);
        permission = controller.recreate().get();
        assertNull(permission.findViewById(R.id.getStartedBtn));
        Intent listenerSettings = click(permission, R.id.getStartedBtn2);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", listenerSettings.getAction());
        grantBoth();
        // With both grants in place, the screen finishes with RESULT_OK, even though the settings
        // page returned CANCELED.
        shadowOf(permission).receiveResult(listenerSettings, Activity.RESULT_CANCELED, null);
        idle(400);
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());

        // RESULT_OK from the gate switches the plain lock on, saves both flags and starts the
        // service.
        shadowOf(settings).receiveResult(gate, Activity.RESULT_OK, null);
        assertEquals(R.drawable.on_new, imageOf(settings.findViewById(R.id.lockerCheckBox)));
        assertTrue(CustomSharePreferenceData.getNormalDoorLock(settings));
        assertTrue(CustomSharePreferenceData.getLockerStatus(settings));
        assertEquals(LockForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void permissionStepStaysWhileNotGrantedAndRefusalLeavesLockOff() {
        LockPreferenceActivity settings = open();
        Intent gate = click(settings, R.id.normalScreenLockBar);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, gate).setup().get();
        overlayOp(AppOpsManager.MODE_ERRORED);
        // With the op refused, even a RESULT_OK return from overlay settings keeps the first step
        // showing after a full second.
        shadowOf(permission).receiveResult(click(permission, R.id.getStartedBtn), Activity.RESULT_OK, null);
        idle(1000);
        assertNotNull(permission.findViewById(R.id.getStartedBtn));
        assertNull(permission.findViewById(R.id.getStartedBtn2));
        assertFalse(permission.isFinishing());

        // A cancelled gate leaves the lock off and shows a toast.
        shadowOf(settings).receiveResult(gate, Activity.RESULT_CANCELED, null);
        // The toast text has two spaces after First and is matched exactly.
        assertEquals("First  Allow Permission.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.off_new, imageOf(settings.findViewById(R.id.lockerCheckBox)));
        assertFalse(CustomSharePreferenceData.getLockerStatus(settings));
    }

    @Test
    public void pinLockSetsPinThenSwitchesOnAndOff() {
        // With both grants in place, the pin lock goes straight to the pin screen with no
        // permission gate.
        grantBoth();
        LockPreferenceActivity settings = open();
        Intent setPinIntent = click(settings, R.id.pinScreenLockBar);
        assertEquals(SetPinNumberActivity.class.getName(), setPinIntent.getComponent().getClassName());
        SetPinNumberActivity setPin = Robolectric.buildActivity(SetPinNumberActivity.class, setPinIntent).setup().get();
        // The first entry asks for the pin again; the same four digits a second time save it as
        // password and finish with RESULT_OK.
        enterPin(setPin, R.id.one, R.id.nine, R.id.zero, R.id.five);
        assertEquals("Enter Passcode Again", ((TextView) setPin.findViewById(R.id.tv_passcode)).getText().toString());
        enterPin(setPin, R.id.one, R.id.nine, R.id.zero, R.id.five);
        assertTrue(setPin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setPin).getResultCode());
        assertEquals("1905", app.getSharedPreferences(ConstantDataClass.SHARE_PREFERENCE, 0).getString("password", null));

        shadowOf(settings).receiveResult(setPinIntent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.on_new, imageOf(settings.findViewById(R.id.pinLockerCheckBox)));
        assertTrue(CustomSharePreferenceData.getPinDoorLock(settings));
        assertNotNull(shadowOf(app).getNextStartedService());

        // A second click while the pin lock is on starts nothing, turns the locker off and stops
        // the service.
        assertNull(click(settings, R.id.pinScreenLockBar));
        assertEquals(R.drawable.off_new, imageOf(settings.findViewById(R.id.pinLockerCheckBox)));
        assertFalse(CustomSharePreferenceData.getLockerStatus(settings));
        assertEquals(LockForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pinLockWithoutPinStaysOff() {
        grantBoth();
        LockPreferenceActivity settings = open();
        // A cancelled pin screen shows a toast and leaves the pin lock off.
        shadowOf(settings).receiveResult(click(settings, R.id.pinScreenLockBar), Activity.RESULT_CANCELED, null);
        assertEquals("No Pin Selected.", ShadowToast.getTextOfLatestToast());
        assertFalse(CustomSharePreferenceData.getPinDoorLock(settings));
    }

    @Test
    public void eachLockSwitchesTheOtherOff() {
        grantBoth();
        LockPreferenceActivity settings = open();
        // Both grants are in place, so the plain lock turns on without a gate; turning the pin
        // lock on then turns the plain lock off.
        click(settings, R.id.normalScreenLockBar);
        shadowOf(settings).receiveResult(click(settings, R.id.pinScreenLockBar), Activity.RESULT_OK, null);
        assertTrue(CustomSharePreferenceData.getPinDoorLock(settings));
        assertFalse(CustomSharePreferenceData.getNormalDoorLock(settings));
        assertEquals(R.drawable.off_new, imageOf(settings.findViewById(R.id.lockerCheckBox)));

        // Turning the plain lock on again turns the pin lock off; a third click turns the locker
        // off and stops the service.
        click(settings, R.id.normalScreenLockBar);
        assertTrue(CustomSharePreferenceData.getNormalDoorLock(settings));
        assertFalse(CustomSharePreferenceData.getPinDoorLock(settings));
        assertEquals(R.drawable.off_new, imageOf(settings.findViewById(R.id.pinLockerCheckBox)));
        assertTrue(CustomSharePreferenceData.getLockerStatus(settings));

        click(settings, R.id.normalScreenLockBar);
        assertFalse(CustomSharePreferenceData.getLockerStatus(settings));
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void changePinPassesTheGateToSetPin() {
        LockPreferenceActivity settings = open();
        // Changing the pin passes through the gate with FragmentName OverlayPermissionScreen, and
        // RESULT_OK then opens the pin screen.
        Intent gate = click(settings, R.id.changePinKeyBar);
        assertEquals("OverlayPermissionScreen", gate.getStringExtra("FragmentName"));
        shadowOf(settings).receiveResult(gate, Activity.RESULT_OK, null);
        assertEquals(SetPinNumberActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setPinStartsOverOnMismatchAndCancelRemovesTheLastDigit() {
        SetPinNumberActivity setPin = Robolectric.buildActivity(SetPinNumberActivity.class).setup().get();
        // A second entry that differs from the first shows the mismatch text and returns to the
        // first entry.
        enterPin(setPin, R.id.one, R.id.one, R.id.one, R.id.one);
        enterPin(setPin, R.id.two, R.id.two, R.id.two, R.id.two);
        assertEquals("Wrong passcode try again", ((TextView) setPin.findViewById(R.id.tv_passcode)).getText().toString());
        assertFalse(setPin.isFinishing());

        // cancel removes only the last digit: after 1, 2, cancel, the first box holds 1 and the
        // second is empty; 3, 4, 5 then complete 1345, which the next entry confirms.
        enterPin(setPin, R.id.one, R.id.two, R.id.cancel);
        assertEquals("1", ((TextView) setPin.findViewById(R.id.password01)).getText().toString());
        assertEquals("", ((TextView) setPin.findViewById(R.id.password02)).getText().toString());
        enterPin(setPin, R.id.three, R.id.four, R.id.five);
        enterPin(setPin, R.id.one, R.id.three, R.id.four, R.id.five);
        assertTrue(setPin.isFinishing());
        assertEquals("1345", app.getSharedPreferences(ConstantDataClass.SHARE_PREFERENCE, 0).getString("password", null));
    }

    @Test
    public void soundBarFlipsTheSavedFlag() {
        LockPreferenceActivity settings = open();
        ImageView box = settings.findViewById(R.id.sound_off_on);
        // Sound starts on by default, and each click flips both the box image and the saved flag.
        assertEquals(R.drawable.check_box, imageOf(box));
        click(settings, R.id.soundBar);
        assertEquals(R.drawable.uncheck_box, imageOf(box));
        assertFalse(CustomSharePreferenceData.getSoundCheck(settings));
        click(settings, R.id.soundBar);
        assertEquals(R.drawable.check_box, imageOf(box));
        assertTrue(CustomSharePreferenceData.getSoundCheck(settings));
    }

    @Test
    public void policyOpensItsAddress() {
        // Only the view action and the https scheme are checked.
        Intent view = click(open(), R.id.setPolicyBar);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https", view.getData().getScheme());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        // The shared text must start with the app name and end with the store's details?id= query
        // for this package.
        Intent chooser = click(open(), R.id.shareAppBar);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.app_name)));
        assertTrue(text.endsWith("details?id=" + app.getPackageName()));
    }
}
