package com.tuya.sdk.ble.core.utils;

import java.util.TimeZone;

/**
 * The phone's time zone as devices take it.
 */
public class TimeZoneUtils {

    /**
     * The offset from UTC now, in hundredths of an hour: +8 h gives 800, -3:30 gives -350.
     */
    public static int getTimeZoneIntValueBy100Times() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 36000;
    }
}
