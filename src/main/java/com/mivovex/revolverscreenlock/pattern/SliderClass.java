/*
 * Slide-to-unlock page that shows the time and date above a Slide banner set to white 20sp unlock
 * text. timeDate registers a receiver for the once-a-minute time tick and fills the clock at once.
 * endTimeDate unregisters that receiver, and detaching the view from its window calls endTimeDate
 * too, so the receiver is released even if the owner never stops it.
 */
package com.mivovex.revolverscreenlock.pattern;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovex.revolverscreenlock.R;
import com.mivovex.revolverscreenlock.timedatewidget.TimeDateChangeReceiver;
import com.mivovex.revolverscreenlock.timedatewidget.TimeDateSetter;

public class SliderClass extends RelativeLayout {

    private TextView tvTime;
    private TextView tvDate;
    private Context context;
    private TimeDateChangeReceiver timeChangeReceiver;

    public SliderClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SliderClass(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {

        addView(View.inflate(getContext(), R.layout.slider_view, null));

        tvTime = findViewById(R.id.tv_time);
        tvDate = findViewById(R.id.tv_date);

        Slide slide = findViewById(R.id.slide);
        slide.setText(context.getString(R.string.slide_unlock));
        slide.setTextColor(Color.WHITE);
        slide.setTextSize(20);

    }

    public void timeDate() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);

        // The field keeps the receiver that endTimeDate will unregister.
        timeChangeReceiver = new TimeDateChangeReceiver(tvTime, tvDate);
        context.registerReceiver(timeChangeReceiver, filter);

        // Fills the fields now, because ACTION_TIME_TICK only arrives at the next change of
        // minute.
        new TimeDateSetter(tvTime, tvDate).setTimeAndDate();
    }


    public void endTimeDate() {
        // The null check covers the case where timeDate was never called, or its receiver is gone.
        if (timeChangeReceiver != null) {
            getContext().unregisterReceiver(timeChangeReceiver);
            // Clearing the field makes a second call do nothing, since unregistering a receiver
            // that is not registered throws IllegalArgumentException.
            timeChangeReceiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also unregisters the receiver when the view leaves the window, unless endTimeDate did.
        endTimeDate();
    }

}
