/*
 * Orders ScanResult objects by the absolute value of their level; as dBm levels are normally
 * negative, ascending order puts stronger signals first, e.g. -40 sorts before -70 because 40 <
 * 70.
 */
package com.tuya.smart.common.light;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * Compare WiFi signal. Sort by RSSI.
 */
public final class WifiSignalComparator implements Comparator {
    public int compareByLevel(ScanResult a, ScanResult b) {
        int aLevel = Math.abs(a.level);
        int bLevel = Math.abs(b.level);

        int res = 0;
        if (aLevel > bLevel) {
            res = 1;
        } else if (aLevel == bLevel) {
            res = 0;
        } else {
            res = -1;
        }

        return res;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // As a raw Comparator, passing anything but a ScanResult throws ClassCastException.
        return compareByLevel((ScanResult) o1, (ScanResult) o2);
    }
}
