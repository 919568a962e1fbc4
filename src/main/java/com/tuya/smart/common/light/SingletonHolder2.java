/*
 * Holds one SharedCameraHelper, created when the class is initialized, and returns that same
 * object from every getInstance call.
 */
package com.tuya.smart.common.light;

public final class SingletonHolder2 {
  public static final SharedCameraHelper INSTANCE = new SharedCameraHelper();

  public static SharedCameraHelper getInstance() {
    return INSTANCE;
  }
}
