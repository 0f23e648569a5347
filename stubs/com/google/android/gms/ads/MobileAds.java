package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' SDK start-up. There is no ad service to start here.
 */
public class MobileAds {

    /**
     * Does nothing, unlike the real SDK start-up.
     */
    public static void initialize(Context context) {
    }
}
