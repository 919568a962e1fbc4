/*
 * Rebuilds a VisibleRegion from a SafeParcel. It reads the object header to find the end position,
 * then reads fields by id until that position is reached. Ids 2 to 5 fill four LatLng corners, id
 * 6 fills the bounds, and other ids are skipped. Any field that is absent stays null in the
 * result. The newArray method lets Parcel build typed VisibleRegion arrays.
 */
package com.tuya.smart.common.light;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class VisibleRegionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The header check returns the offset where this object's data ends, and that offset
        // bounds the loop below.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        LatLng latLng2 = null;
        LatLng latLng3 = null;
        LatLng latLng4 = null;
        LatLng latLng5 = null;
        LatLngBounds latLngBounds = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                // Ids 2 to 5 are passed to the constructor in order, as near-left, near-right,
                // far-left and far-right.
                case 2:
                    latLng2 = SafeParcelReader.createParcelable(parcel, readHeader, LatLng.CREATOR);
                    break;
                case 3:
                    latLng3 = SafeParcelReader.createParcelable(parcel, readHeader, LatLng.CREATOR);
                    break;
                case 4:
                    latLng4 = SafeParcelReader.createParcelable(parcel, readHeader, LatLng.CREATOR);
                    break;
                case 5:
                    latLng5 = SafeParcelReader.createParcelable(parcel, readHeader, LatLng.CREATOR);
                    break;
                case 6:
                    latLngBounds = SafeParcelReader.createParcelable(parcel, readHeader, LatLngBounds.CREATOR);
                    break;
                default:
                    // An unknown field is skipped by its recorded length, so an extra field from a
                    // newer writer does not stop the read.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // This throws if the reads did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new VisibleRegion(latLng2, latLng3, latLng4, latLng5, latLngBounds);
    }

    @Override
    public final Object[] newArray(int i) {
        return new VisibleRegion[i];
    }
}
