/*
 * Contract that takes a handler, returns a PushRecordBatch, and exposes boolean checks and a long.
 */
package com.meizu.cloud.pushsdk.c.d;

import com.meizu.cloud.pushsdk.c.a.a;
import com.tuya.smart.common.light.PushRecordBatch;

public interface d {
  public abstract void bdpdqbp(a handler);

  public abstract PushRecordBatch d();

  public abstract boolean a();

  public abstract boolean a(long time);

  public abstract long c();
}
