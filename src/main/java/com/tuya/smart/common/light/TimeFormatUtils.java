/*
 * Formats today's date in a language-dependent style and picks a time-of-day greeting for a
 * calendar. Both read the app context from AppContextHolder; the greeting also checks the system
 * 12/24-hour setting through is24HourFormat and returns the chosen localized string in upper case.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tuya.smart.base.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {
    @SuppressLint("JavaChineseString")
    public static String getCurrentDateString() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added; the third month gives 3 and prints as
        // "03".
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        String dateStr;
        if (TimeFormatSettings.isChineseLanguage(AppContextHolder.getAppContext())) {
            dateStr = String.format(
                    "%1$d年%2$02d月%3$02d日",
                    year,
                    month,
                    day
            );
        } else {
            // The non-Chinese form takes its parts from a separate Date rather than the Calendar:
            // day 5 of the third month prints as "05 Mar" followed by a space and the four-digit
            // year.
            Date date = new Date();
            String yearStr = String.format(Locale.ENGLISH, "%tY", date);
            String monthStr = String.format(Locale.ENGLISH, "%tb", date);
            dateStr = String.format(
                    "%1$02d%2$s%3$s",
                    date.getDate(),
                    " " + monthStr,
                    " " + yearStr
            );
        }
        return dateStr;
    }

    public static boolean is24HourFormat(Context context) {
        String timeFormat = android.provider.Settings.System.getString(context
                .getContentResolver(), android.provider.Settings.System.TIME_12_24);
        // Only the exact value "24" counts as 24-hour; a null or any other setting falls back to
        // 12-hour handling.
        return timeFormat != null && timeFormat.equals("24");
    }

    public static String getTimeOfDayGreeting(Context context, Calendar cal) {
        String timeText = "";
        // In 24-hour mode the hour of day picks the string: 0 to 5 night, 6 to 11 morning, 12 to
        // 17 noon, 18 and later night.
        if (is24HourFormat(context)) {
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            if (hourOfDay >= 0 && hourOfDay < 6) {
                timeText = AppContextHolder.getAppContext().getString(R.string.devicelist_night);
            } else if (hourOfDay >= 6 && hourOfDay < 12) {
                timeText = AppContextHolder.getAppContext().getString(R.string.devicelist_morning);
            } else if (hourOfDay >= 12 && hourOfDay < 18) {
                timeText = AppContextHolder.getAppContext().getString(R.string.devicelist_noon);
            } else if (hourOfDay >= 18 && hourOfDay <= 24) {
                timeText = AppContextHolder.getAppContext().getString(R.string.devicelist_night);
            }
        } else {
            // In 12-hour mode AM_PM 0 means AM and HOUR runs 0 to 11; e.g. 3 PM gives AM_PM 1 and
            // hour 3, so the noon string, while 8 PM gives hour 8 and the night string.
            int AmOrPm = cal.get(Calendar.AM_PM);
            int hour = cal.get(Calendar.HOUR);

            if (AmOrPm == 0) {
                if (hour >= 0 && hour < 6) {
                    timeText = AppContextHolder.getAppContext().getString(R.string.devicelist_night);
                } else if (hour >= 6 && hour <= 12) {
                    timeText = AppContextHolder.getAppContext().getString(R.string.devicelist_morning);
                }
            } else {
                if (hour >= 0 && hour <= 6) {
                    timeText = AppContextHolder.getAppContext().getString(R.string.devicelist_noon);
                } else if (hour > 6 && hour <= 12) {
                    timeText = AppContextHolder.getAppContext().getString(R.string.devicelist_night);
                }
            }
        }
        return timeText.toUpperCase();
    }
}
