/*
 * Converts timestamps to short localized "time ago" strings and formats API DateTime values as
 * date text. The relative form keeps only the largest non-zero unit, such as years, months or
 * days, and picks its plural wording from app resources.
 */
package com.alveza.paris.garden.utils;

import android.content.Context;
import android.content.res.Resources;

import com.google.api.client.util.DateTime;
import com.alveza.paris.garden.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    public static final String DD_MM_YYYY = "dd/MM/yyyy";

    public static SimpleDateFormat getDateFormat(String dateFormat) {
        return new SimpleDateFormat(dateFormat, Locale.getDefault());
    }

    // FIXME c'est pas très propre d'avoir besoin d'un context là dedans...
    public static String longToElapsedTime(Context context, long elapsedTimeMillis) {
        // The input is in seconds, so it is turned into milliseconds before being compared with
        // the clock.
        elapsedTimeMillis *= 1000;
        long now = System.currentTimeMillis();
        long diff = now - elapsedTimeMillis;
        long secondInMillis = 1000;
        long minuteInMillis = secondInMillis * 60;
        long hourInMillis = minuteInMillis * 60;
        long dayInMillis = hourInMillis * 24;
        // Months are a flat 30 days and years a flat 365 days, so calendar lengths are not
        // followed.
        long monthInMillis = dayInMillis * 30;
        long yearInMillis = dayInMillis * 365;

        // Each unit takes what the larger units leave. For example, 90,000 seconds ago gives 0
        // years, 0 months, 1 day and then 1 hour, so the days string is returned.
        int elapsedYears = (int) (diff / yearInMillis);
        diff = diff % yearInMillis;
        int elapsedMonths = (int) (diff / monthInMillis);
        diff = diff % monthInMillis;
        int elapsedDays = (int) (diff / dayInMillis);
        diff = diff % dayInMillis;
        int elapsedHours = (int) (diff / hourInMillis);
        diff = diff % hourInMillis;
        int elapsedMinutes = (int) (diff / minuteInMillis);
        int elapsedSeconds = (int) ((diff % minuteInMillis) / secondInMillis);

        Resources rs = context.getResources();

        // Only the first non-zero unit is returned. A time in the future makes diff negative, so
        // every unit is zero or below and the seconds string is used.
        if (elapsedYears > 0) {
            return rs.getQuantityString(R.plurals.hippo_years, elapsedYears, elapsedYears);
        }

        if (elapsedMonths > 0) {
            return rs.getQuantityString(R.plurals.hippo_months, elapsedMonths, elapsedMonths);
        }

        if (elapsedDays > 0) {
            return rs.getQuantityString(R.plurals.hippo_days, elapsedDays, elapsedDays);
        }

        if (elapsedHours > 0) {
            return rs.getQuantityString(R.plurals.hippo_hours, elapsedHours, elapsedHours);
        }

        if (elapsedMinutes > 0) {
            return rs.getQuantityString(R.plurals.hippo_minutes, elapsedMinutes, elapsedMinutes);
        }

        return rs.getQuantityString(R.plurals.hippo_seconds, elapsedSeconds, elapsedSeconds);
    }

    public static String parseDateTimeToString(DateTime date, String dateFormat) {
        String stringDate;
        // A null date gives an empty string rather than an error.
        if(date == null) {
            stringDate = "";
        } else {
            Calendar calendar = Calendar.getInstance();
            // The DateTime value is milliseconds since the epoch, formatted in the default time
            // zone and locale.
            calendar.setTimeInMillis(date.getValue());
            stringDate = DateUtils.getDateFormat(dateFormat).format(calendar.getTime());
        }
        return stringDate;
    }
}
