/*
 * Pairs an enabled flag with a list of long timestamps; the list reference is stored as given, so
 * later changes to it show through getTimestamps.
 */
package com.tuya.smart.common.light;

import java.util.LinkedList;

public class TimestampRecord {
  public final boolean enabled;
  public final LinkedList<Long> timestamps;

  public TimestampRecord(boolean enabled, LinkedList<Long> timestamps) {
    this.enabled = enabled;
    this.timestamps = timestamps;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public LinkedList<Long> getTimestamps() {
    return timestamps;
  }
}
