/*
 * Turns TileOverlayOptions into a TileProvider by taking a delegate once from
 * TileOverlayOptions.zza at construction and forwarding each getTile call to it.
 */
package com.tuya.smart.common.light;

import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzaf;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

public final class RemoteTileProvider implements TileProvider {
    public final zzaf delegate;
    public final TileOverlayOptions options;

    public RemoteTileProvider(TileOverlayOptions tileOverlayOptions) {
        this.options = tileOverlayOptions;
        this.delegate = TileOverlayOptions.zza(this.options);
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        try {
            return this.delegate.getTile(x, y, zoom);
        } catch (RemoteException e) {
            return null;
        }
    }
}
