/*
 * Screen for choosing a new PIN: it switches the keypad into set-PIN mode and shows the one
 * settings page.
 */
package com.mivovex.revolverscreenlock.pattern;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mivovex.revolverscreenlock.R;
import com.mivovex.revolverscreenlock.util.ConstantDataClass;

public class SetPinNumberActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepin);
        // Set before the keypad is used, because the keypad reads this static flag when the fourth
        // digit is entered.
        ConstantDataClass.LOCK_SCREEN_PIN_CODE = false;
        MyPagerAdapterSetting myPagerAdapterSetting = new MyPagerAdapterSetting(this);
        ViewPager myViewPager = findViewById(R.id.myViewPager);
        myViewPager.setAdapter(myPagerAdapterSetting);
        // The adapter has only one page, and ViewPager clamps the index to the last page, so page
        // 0 is shown.
        myViewPager.setCurrentItem(1);
    }
}
