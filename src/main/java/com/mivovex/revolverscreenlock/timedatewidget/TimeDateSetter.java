/*
 * Writes the current time and a weekday-plus-date line into the two text views given at
 * construction. The text changes only when setTimeAndDate is called again.
 */
package com.mivovex.revolverscreenlock.timedatewidget;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeDateSetter {
    private final TextView tvTime;
    private final TextView tvDate;

    public TimeDateSetter(TextView tvTime, TextView tvDate) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
    }

    public void setTimeAndDate() {
        // Does nothing if either view is null.
        if (tvTime != null && tvDate != null) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
            String formattedTime = dfTime.format(c.getTime());
            tvTime.setText(formattedTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM");
            String date = simpleDateFormat.format(new Date());
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            Date d = Calendar.getInstance().getTime();
            String dayOfTheWeek = sdf.format(d);
            // Gives the weekday name, a comma, then the day and short month, such as "Monday, 05
            // Mar". The formats use the default locale, so names follow the device language.
            tvDate.setText(dayOfTheWeek + ", " + date);
        }
    }
}
