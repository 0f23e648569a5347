/*
 * Stores boolean settings in the app's default shared preferences, with one getter and setter per
 * flag, keyed by ConstantDataClass constants. Setters call apply(), which updates the in-memory
 * values at once and writes to disk in the background, so a getter called right afterward already
 * sees the new value. Getters default to false, except the sound flag, which defaults to true.
 */
package com.mivovex.revolverscreenlock.util;

import static com.mivovex.revolverscreenlock.util.ConstantDataClass.LOCK_STATUS;
import static com.mivovex.revolverscreenlock.util.ConstantDataClass.NORMAL_DOOR;
import static com.mivovex.revolverscreenlock.util.ConstantDataClass.PIN_DOOR;
import static com.mivovex.revolverscreenlock.util.ConstantDataClass.SOUND;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class CustomSharePreferenceData {
    /**
     * Every accessor goes through this, so all flags share one preferences file per app.
     */
    public static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    // Locker status
    public static void setLockerStatus(Context ctx, Boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        // A null status throws on unboxing, because putBoolean takes a primitive.
        editor.putBoolean(LOCK_STATUS, status);
        editor.apply();
    }

    public static Boolean getLockerStatus(Context ctx) {
        // Returns false when the key has never been written.
        return getSharedPreferences(ctx).getBoolean(LOCK_STATUS, false);
    }
    // Lock Normal
    public static void setNormalDoorLock(Context ctx, Boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(NORMAL_DOOR, status);
        editor.apply();
    }

    public static Boolean getNormalDoorLock(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(NORMAL_DOOR, false);
    }
    // Lock PIN
    public static void setPinDoorLock(Context ctx, Boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(PIN_DOOR, status);
        editor.apply();
    }

    public static Boolean getPinDoorLock(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(PIN_DOOR, false);
    }

    // Sound
    public static Boolean getSoundCheck(Context ctx) {
        // Defaults to true, so sound stays on until it is explicitly set false.
        return getSharedPreferences(ctx).getBoolean(SOUND, true);
    }

    public static void setSoundCheck(Context ctx, Boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(SOUND, status);
        editor.apply();
    }

}
