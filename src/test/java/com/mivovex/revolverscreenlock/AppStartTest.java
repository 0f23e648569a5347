/*
 * Drives the splash screen and the settings screen through Robolectric. The splash must open
 * settings only after about two seconds and then finish, and it must start nothing once torn down
 * early. Settings must put exactly one AdView into its ad container.
 */
package com.mivovex.revolverscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends LockTestCase {

    @Test
    public void splashOpensSettingsAfterTwoSecondsAndFinishes() {
        CustomSplashScreen splash = Robolectric.buildActivity(CustomSplashScreen.class).setup().get();
        // 1900 ms stays just short of the delay and 200 ms more passes it, so the start is pinned
        // between 1.9 and 2.1 s.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LockPreferenceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftEarlyOpensNothing() {
        ActivityController<CustomSplashScreen> splash = Robolectric.buildActivity(CustomSplashScreen.class).setup();
        // The splash is destroyed well before its delay, so the pending start must be dropped
        // rather than fire after 3 s.
        splash.pause().stop().destroy();
        idle(3000);
        // Checked on the application shadow, which records starts made through the app.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void consentAddsOneBanner() {
        // setup runs the full create-to-resume cycle, so the banner is already in place when the
        // container is read.
        LockPreferenceActivity settings = Robolectric.buildActivity(LockPreferenceActivity.class).setup().get();
        LinearLayout adContainer = settings.findViewById(R.id.adView);
        assertEquals(1, adContainer.getChildCount());
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
    }
}
