/*
 * Feeds a ViewPager two pages that the constructor builds once and the adapter keeps for its whole
 * life. Index 0 is the PIN keypad wired to the match listener, and index 1 is the slide page with
 * the clock. instantiateItem attaches the stored view and returns it as the page key, and
 * destroyItem detaches it. The two time-receiver methods pass straight through to the slide page.
 */
package com.mivovex.revolverscreenlock.pattern;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mivovex.revolverscreenlock.util.PinCodeMatchListener;

import java.util.ArrayList;

/**
 * Pager Adapter class to display two different sliding views
 * {@link NumberClass} and {@link SliderClass}
 * One is lock screen slider another one is pin number view.
 */
public class MyPagerAdapter extends PagerAdapter {

    /**
     * Kept apart from the list so the time receiver calls can reach the slide page.
     */
    private final SliderClass sliderClass;
    private final ArrayList<RelativeLayout> views;

    public MyPagerAdapter(Context context, PinCodeMatchListener pinCodeMatch) {

        sliderClass = new SliderClass(context);

        views = new ArrayList<>();
        // The order of insertion fixes the page indexes: keypad first, slider second.
        views.add(new NumberClass(context, pinCodeMatch));
        views.add(sliderClass);

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = views.get(position);
        container.addView(view);
        return view;
    }

    public void registerTimeReceiver() {
        sliderClass.timeDate();
    }

    public void unregisterTimeReceiver() {
        sliderClass.endTimeDate();
    }

}
