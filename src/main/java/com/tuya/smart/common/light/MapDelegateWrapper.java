/*
 * Holds a non-null maps delegate and answers equals and hashCode by calling it, rethrowing any
 * RemoteException as the unchecked RuntimeRemoteException.
 */
package com.tuya.smart.common.light;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Wraps a maps delegate so that equality and hashing are answered by the remote object.
 */
public final class MapDelegateWrapper {
  public final zzk delegate;

  public MapDelegateWrapper(zzk delegate) {
    this.delegate = Preconditions.checkNotNull(delegate);
  }

  @Override
  public final boolean equals(Object object) {
    // Null and objects of any other type compare unequal without calling the delegate.
    if (!(object instanceof MapDelegateWrapper)) {
      return false;
    }
    try {
      // Two wrappers are equal exactly when this delegate reports so for the other wrapper's
      // delegate.
      return this.delegate.zzb(((MapDelegateWrapper) object).delegate);
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  @Override
  public final int hashCode() {
    try {
      return this.delegate.zzj();
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }
}
