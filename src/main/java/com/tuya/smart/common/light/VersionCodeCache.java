/*
 * Reads the app's versionCode from the PackageManager on first use and keeps it, with -1 meaning
 * not yet read.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Caches the app's version code.
 */
public final class VersionCodeCache {

  public static final Logger2 LOG = new Logger2("PackageStateCache");

  public final Context context;

  public int cachedVersionCode = -1;

  public VersionCodeCache(Context context) {
    this.context = context;
  }

  /**
   * Synchronized so that concurrent first calls do a single lookup. If the package is not found,
   * the error is logged, -1 is returned and the next call tries again.
   */
  public final synchronized int getVersionCode() {
    if (cachedVersionCode == -1) {
      try {
        String packageName = context.getPackageName();
        cachedVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        LOG.error("The current version of the app could not be retrieved");
      }
    }
    return cachedVersionCode;
  }
}
