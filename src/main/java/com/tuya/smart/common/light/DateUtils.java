/*
 * Reads the current year, month and day from the default Calendar. It turns a date into the epoch
 * milliseconds of its last second, 23:59:59, by building a string and parsing it back. It also
 * formats millis as year-month-day text. Both formatters are shared static instances that use the
 * default locale and time zone.
 */
package com.tuya.smart.common.light;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar months start at 0, so 1 is added to give 1 to 12, as the "MM" field in the
        // parse pattern expects.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static long getTodayEndMillis() {
        int year = getYear();
        int month = getMonth();
        int day = getDayOfMonth();
        return getEndOfDayMillis(year, month, day);
    }

    public static long getEndOfDayMillis(int year, int month, int day) {
        // The parts are not zero-padded, so month 3 and day 5 give "-3-5", which the parse still
        // accepts. 0 is returned when the string cannot be parsed.
        String dateStr = year + "-" + month + "-" + day + " 23:59:59";
        try {
            Date date = dateTimeFormat.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatDate(long millis) {
        return dateFormat.format(millis);
    }
}
