/*
 * Rebuilds a Maps LatLng from a Parcel written in the SafeParcel layout: the object header gives
 * the end offset, then each field header is read and dispatched by its id until that offset is
 * reached, and the two coordinates feed the LatLng constructor.
 */
package com.tuya.smart.common.light;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Both coordinates default to 0.0, so a parcel missing field 2 or 3 still yields a point,
        // for example (0.0, 0.0) when both are absent.
        double latitude = 0.0;
        double longitude = 0.0;
        while (parcel.dataPosition() < validateObjectHeader) {
            final int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2: {
                    latitude = SafeParcelReader.readDouble(parcel, header);
                    break;
                }
                case 3: {
                    longitude = SafeParcelReader.readDouble(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new LatLng(latitude, longitude);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new LatLng[n];
    }
}
