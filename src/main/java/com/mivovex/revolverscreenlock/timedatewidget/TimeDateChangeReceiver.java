package com.mivovex.revolverscreenlock.timedatewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Refreshes a time view and a date view on each broadcast it is registered for (TIME_TICK).
 */
public class TimeDateChangeReceiver extends BroadcastReceiver {
    private final TextView tvTime;
    private final TextView tvDate;

    public TimeDateChangeReceiver(TextView tvTime, TextView tvDate) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both views are redrawn on any broadcast this receives, because the action is not
        // checked.
        new TimeDateSetter(tvTime, tvDate).setTimeAndDate();
    }
}
