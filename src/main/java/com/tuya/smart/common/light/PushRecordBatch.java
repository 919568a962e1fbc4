/*
 * Pairs a list of a items with a list of timestamps, keeping both lists exactly as passed, without
 * copying, and returning them through getters.
 */
package com.tuya.smart.common.light;

import com.meizu.cloud.pushsdk.c.a.a;

import java.util.ArrayList;
import java.util.LinkedList;

public class PushRecordBatch {
    public final ArrayList<a> items;
    public final LinkedList<Long> timestamps;

    public PushRecordBatch(ArrayList<a> inputs, LinkedList<Long> timeStamps) {
        this.items = inputs;
        this.timestamps = timeStamps;
    }

    public ArrayList<a> getItems() {
        return items;
    }

    public LinkedList<Long> getTimestamps() {
        return timestamps;
    }
}
