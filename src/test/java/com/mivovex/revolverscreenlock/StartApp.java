/*
 * Resolves the app's MAIN/LAUNCHER activity through the package manager, creates and resumes it
 * under Robolectric, and advances the main looper so delayed work runs. It then creates the
 * activity the first one started and prints that activity's class name, which can only be read
 * after the looper has advanced.
 */
package com.mivovex.revolverscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android does, under Robolectric: the manifest's MAIN/LAUNCHER activity, then
 * the activity it hands on to once the splash is over. Prints that activity's name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if no activity matches and takes the first if several do.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Runs tasks posted within three seconds of virtual time, so a longer delay leaves nothing
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null when nothing was started, which makes the next line throw.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Started " + started.getClass().getName());
    }
}
