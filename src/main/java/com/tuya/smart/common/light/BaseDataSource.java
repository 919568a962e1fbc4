package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for {@link DataSource} implementations.
 */
public abstract class BaseDataSource implements DataSource {

  public final boolean isNetwork;
  public final ArrayList<TransferListener> listeners;

  /**
   * Tracks listeners.size() and is the loop bound in every notify method.
   */
  public int listenerCount;
  @Nullable
  public DataSpec dataSpec;

  /**
   * Creates base data source.
   *
   * @param isNetwork Whether the data source loads data through a network.
   */
  public BaseDataSource(boolean isNetwork) {
    this.isNetwork = isNetwork;
    listeners = new ArrayList<>(1);
  }

  @Override
  public final void addTransferListener(TransferListener listener) {
    Assertions3.checkNotNull(listener);
    // Duplicates are ignored, so each listener receives every event once.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
      listenerCount++;
    }
  }

  /** Notifies listeners that data transfer for {@code dataSpec} is initializing. */
  public final void notifyTransferInitializing(DataSpec dataSpec) {
    // Stored for notifyBytesTransferred and notifyTransferEnd, which read it from this field.
    this.dataSpec = dataSpec;
    for (int i = 0; i < listenerCount; i++) {
      listeners.get(i).onTransferInitializing(/* source= */ this, dataSpec, isNetwork);
    }
  }

  /** Notifies listeners that data transfer for {@code dataSpec} is starting. */
  public final void notifyTransferStart(DataSpec dataSpec) {
    for (int i = 0; i < listenerCount; i++) {
      listeners.get(i).onTransferStart(/* source= */ this, dataSpec, isNetwork);
    }
  }

  /** Notifies listeners that {@code bytesTransferred} bytes have been transferred. */
  public final void notifyBytesTransferred(int bytesTransferred) {
    // Relies on notifyTransferInitializing having stored the spec for the current transfer.
    DataSpec dataSpec = this.dataSpec;
    Assertions.castNonNull(dataSpec);
    for (int i = 0; i < listenerCount; i++) {
      listeners
          .get(i)
          .onBytesTransferred(/* source= */ this, dataSpec, isNetwork, bytesTransferred);
    }
  }

  /** Notifies listeners that the transfer for the current data spec has ended. */
  public final void notifyTransferEnd() {
    DataSpec dataSpec = this.dataSpec;
    Assertions.castNonNull(dataSpec);
    for (int i = 0; i < listenerCount; i++) {
      listeners.get(i).onTransferEnd(/* source= */ this, dataSpec, isNetwork);
    }
    // Cleared at the end, so the next transfer must call notifyTransferInitializing again before
    // reporting bytes.
    this.dataSpec = null;
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return HttpHeadersUtil.getResponseHeaders(this);
  }
}
