/*
 * Tests both lock screens as overlay windows. For the slide lock, the tests cover its clock, the
 * blocked back key, the tap-to-unlock image, the sound and the timed finish. For the pin lock,
 * they cover its pager and the default and saved pins. recordSounds gives every media player a 300
 * ms length and records each one created, so sound use can be checked by count and state. After an
 * unlock, each test waits 1.5 s for the finish, then takes the activity down and checks that the
 * overlay window is gone and the visible flag is cleared.
 */
package com.mivovex.revolverscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivovex.revolverscreenlock.util.ConstantDataClass;
import com.mivovex.revolverscreenlock.util.CustomSharePreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class LockScreenTest extends LockTestCase {

    private final List<ShadowMediaPlayer> soundsCreated = new ArrayList<>();

    private void recordSounds() {
        // MediaInfo(300, 0) gives each player a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> soundsCreated.add(shadow));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void slideLockShowsTheClockAndUnlocksWhenTheAnimationEnds() {
        recordSounds();
        ActivityController<SlideLockScreenActivity> lock = Robolectric.buildActivity(SlideLockScreenActivity.class).setup();
        // overlay also marks the window visible and runs 20 ms, so views are laid out before their
        // text and bounds are read.
        View root = overlay(R.id.tvTime);
        // Only the shapes are checked: two-digit hours and minutes, and a day word, a two-digit
        // day and a month word.
        assertTrue(text(root, R.id.tvTime).matches("\\d\\d:\\d\\d"));
        assertTrue(text(root, R.id.tvDate).matches("\\w+, \\d\\d \\w+"));
        ((TextView) root.findViewById(R.id.tvTime)).setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The time was cleared first, so only the TIME_TICK broadcast can have refilled it within
        // these 20 ms.
        idle(20);
        assertTrue(text(root, R.id.tvTime).matches("\\d\\d:\\d\\d"));

        // A full back press, down then up, must leave the lock open.
        lock.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.get().isFinishing());

        ArrayList<View> word = new ArrayList<>();
        root.findViewsWithText(word, "Tap to unlock", View.FIND_VIEWS_WITH_TEXT);
        // The unlock text is not clickable and lies on screen below the image, so only the image
        // unlocks.
        assertFalse(word.get(0).isClickable());
        assertTrue(word.get(0).getTop() >= root.findViewById(R.id.zipImageView).getBottom());
        assertTrue(word.get(0).getTop() > 0);
        // The click starts the sound at once, but the finish waits for the unlock animation, which
        // is done by 1.5 s.
        root.findViewById(R.id.zipImageView).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, soundsCreated.get(0).getState());
        assertFalse(lock.get().isFinishing());
        idle(1500);
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        // Once destroyed, the lock leaves no overlay window and clears the visible flag.
        assertNull(overlay(R.id.tvTime));
        assertFalse(MyApplication.isActivityVisible());
    }

    @Test
    public void slideLockWithSoundOffMakesNoSound() {
        recordSounds();
        // With sound off, the click must create no media player at all.
        CustomSharePreferenceData.setSoundCheck(app, false);
        Robolectric.buildActivity(SlideLockScreenActivity.class).setup();
        overlay(R.id.zipImageView).findViewById(R.id.zipImageView).performClick();
        assertTrue(soundsCreated.isEmpty());
    }

    @Test
    public void pinLockOpensOnTheSliderAndUnlocksWithTheDefaultPin() {
        recordSounds();
        ActivityController<PinCodeLockScreenActivity> lock = Robolectric.buildActivity(PinCodeLockScreenActivity.class).setup();
        View root = overlay(R.id.myViewPager);
        ViewPager pager = root.findViewById(R.id.myViewPager);
        // The pin lock opens on page 1, the slider page, not on the keypad.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(text(root, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        assertEquals(app.getString(R.string.slide_unlock), text(root, R.id.tv));
        // No pin is saved, so 1234 is taken as the default; on a match the keypad hides at once
        // and the finish follows.
        type(root, R.id.one, R.id.two, R.id.three, R.id.four);
        assertEquals(View.GONE, root.findViewById(R.id.numberLayout).getVisibility());
        idle(1500);
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        assertNull(overlay(R.id.myViewPager));
        // The player used by the pin lock has been released by the time the activity is destroyed.
        assertEquals(ShadowMediaPlayer.State.END, soundsCreated.get(0).getState());
        assertFalse(MyApplication.isActivityVisible());
    }

    @Test
    public void pinLockTakesTheSavedPinAndClearsAWrongOne() {
        // Pin 1905 is saved under the password key before the lock is built.
        app.getSharedPreferences(ConstantDataClass.SHARE_PREFERENCE, 0).edit().putString("password", "1905").commit();
        ActivityController<PinCodeLockScreenActivity> lock = Robolectric.buildActivity(PinCodeLockScreenActivity.class).setup();
        View root = overlay(R.id.myViewPager);
        type(root, R.id.one, R.id.two, R.id.three, R.id.four);
        // The default 1234 is now wrong: the digits are cleared and the keypad stays shown.
        assertEquals("", text(root, R.id.password04));
        assertEquals(View.VISIBLE, root.findViewById(R.id.numberLayout).getVisibility());
        type(root, R.id.one, R.id.nine, R.id.zero, R.id.five);
        idle(1500);
        assertTrue(lock.get().isFinishing());
    }
}
