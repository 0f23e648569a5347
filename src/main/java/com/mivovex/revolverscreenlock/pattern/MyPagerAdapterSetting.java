/*
 * Uses the same attach-and-detach paging as the lock screen adapter, but with a single page: a
 * keypad built without a match listener, used while choosing a new PIN.
 */
package com.mivovex.revolverscreenlock.pattern;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapterSetting extends PagerAdapter {

    private final ArrayList<RelativeLayout> views;

    public MyPagerAdapterSetting(Context context) {

        views = new ArrayList<>();
        // No listener is passed, so this keypad depends on the set-PIN mode, in which the listener
        // is never called.
        views.add(new NumberClass(context));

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
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }
}
