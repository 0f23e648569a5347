package com.mivovex.revolverscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mivovex.revolverscreenlock.service.LockForegroundService;
import com.mivovex.revolverscreenlock.service.PhoneCallNotificationListening;
import com.mivovex.revolverscreenlock.util.ConstantDataClass;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/**
 * Resets the app's process-wide state, which outlives a test in Robolectric's sandbox, and finds
 * the lock screens' overlay windows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockTestCase {
    protected Application app;

    @Before
    public void resetProcessState() {
        app = RuntimeEnvironment.getApplication();
        // Frames come with the clock, so that endless view animations leave the looper idle.
        ShadowChoreographer.setPaused(true);
        // The 16 ms frames match the steps that idle takes.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // These static fields outlive a test, so each one is reset here.
        LockForegroundService.isLockScreenServiceOn = false;
        PhoneCallNotificationListening.WHATS_CALL_ACTIVE = false;
        ConstantDataClass.LOCK_SCREEN_PIN_CODE = false;
        // activityFinished is the only call that clears the visible flag.
        MyApplication.activityFinished();
        MyApplication.ringingFalse();
    }

    /** Runs the main looper a frame at a time, so that animators see each frame. */
    protected static void idle(long millis) {
        // The looper runs in steps of 16 ms, with a shorter last step: 20 runs 16 then 4, and 0
        // runs nothing.
        for (long done = 0; done < millis; done += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - done)));
    }

    /**
     * The overlay window holding the view with this id, made visible as the window manager would.
     */
    protected View overlay(int id) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            if (root.findViewById(id) != null) {
                // The first window that holds the id is made visible, and idle(20) lets it lay
                // out. If no window holds the id, this returns null.
                ReflectionHelpers.callInstanceMethod(root.getParent(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
                idle(20);
                return root;
            }
        }
        return null;
    }

    protected String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static int imageOf(ImageView view) {
        // This is the resource id the view's drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static void type(View pad, int... keys) {
        for (int key : keys)
            pad.findViewById(key).performClick();
    }
}
