package com.tuya.smart.tools;

import com.tuya.smart.sdk.api.IDevListener;

/** A device listener that ignores every change; a test overrides the ones it notes. */
public class DevListenerAdapter implements IDevListener {
  @Override
  public void onDpUpdate(String devId, String dpStr) {
  }

  @Override
  public void onRemoved(String devId) {
  }

  @Override
  public void onStatusChanged(String devId, boolean online) {
  }

  @Override
  public void onNetworkStatusChanged(String devId, boolean status) {
  }

  @Override
  public void onDevInfoUpdate(String devId) {
  }
}
