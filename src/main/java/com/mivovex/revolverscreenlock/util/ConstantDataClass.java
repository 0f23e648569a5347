/*
 * Holds shared constants: the preference keys read and written by CustomSharePreferenceData, a
 * list of dialer and in-call screen package names, and package names of messaging apps plus this
 * app's own.
 */
package com.mivovex.revolverscreenlock.util;

public class ConstantDataClass {
    /**
     * Preference key for the locker-on flag. It is not final, so reassigning it changes which key
     * the flag is stored under.
     */
    public static String LOCK_STATUS = "serviceStarter";
    public static String SHARE_PREFERENCE = "sharePreference";
    public static final String NORMAL_DOOR  = "normalScreenLock";
    public static final String PIN_DOOR  = "pinScreenLock";
    public static final String SOUND  = "_Sound";

    /**
     * The array reference is final, but its entries can still be changed at runtime.
     */
    public static final String[] CALL_UI_PACKAGES = new String[]{"com.samsung.android.incallui","com.samsung.android.dialer","com.google.android.dialer","com.android.incallui","com.sh.smart.caller","com.sumsung.android.incallui","com.sumsung.android.dialer","com.android.incalli"};

    public static String OVERLAY_PERMISSION = "overlayPerm";

    public static String APP_ACCESS_PERMISSION = "papPerm";

    /**
     * In-memory flag that starts false and returns to false whenever the process restarts, since
     * it is never stored in preferences here.
     */
    public static boolean LOCK_SCREEN_PIN_CODE = false;

    /**
     * Messaging app package names, with this app's own package listed last.
     */
    public static final String NOTIFICATION_WHATSAPP_PACK_NAME = "com.whatsapp";
    public static final String NOTIFICATION_WHATSAPP_BUSINESS_PACK_NAME = "com.whatsapp.w4b";
    public static final String NOTIFICATION_WHATSAPP_GB_PACK_NAME = "com.gbwhatsapp";
    public static final String NOTIFICATION_FACEBOOK_PACK_NAME = "com.facebook.katana";
    public static final String NOTIFICATION_FACEBOOK_MESSENGER_PACK_NAME = "com.facebook.orca";
    public static final String NOTIFICATION_INSTAGRAM_PACK_NAME = "com.instagram.android";
    public static final String NOTIFICATION_MY_PACK_NAME = "com.mivovex.revolverscreenlock";
}
