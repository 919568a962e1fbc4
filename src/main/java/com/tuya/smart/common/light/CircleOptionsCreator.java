/*
 * Rebuilds a CircleOptions from a SafeParcel-encoded Parcel. createFromParcel reads the object
 * header to learn where the object's data ends. It then reads one field header at a time and uses
 * the field id to fill a local variable, skipping ids it does not handle. Finally it checks that
 * reading stopped exactly at that end before building the result. newArray gives the Parcelable
 * framework typed arrays.
 */
package com.tuya.smart.common.light;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.ArrayList;

public final class CircleOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the absolute parcel position where this object's data ends, and the loop below
        // reads until dataPosition reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults remain for any field the parcel lacks, so a parcel without field 3 yields
        // radius 0.0 and one without field 10 yields a null pattern list.
        ArrayList arrayList = null;
        LatLng latLng = null;
        float strokeWidth = 0.0f;
        float zIndex = 0.0f;
        boolean visible = false;
        boolean clickable = false;
        double radius = 0.0d;
        int strokeColor = 0;
        int fillColor = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    latLng = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    radius = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 4:
                    strokeWidth = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 5:
                    strokeColor = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    fillColor = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    zIndex = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 8:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    clickable = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    arrayList = SafeParcelReader.createTypedList(parcel, header, PatternItem.CREATOR);
                    break;
                // Ids other than 2 to 10, including 1, are skipped past using their header, so
                // unknown fields do not stop decoding.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the loop ended anywhere other than the end position recorded at the start.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor arguments follow field ids 2 through 10 in order.
        return new CircleOptions(latLng, radius, strokeWidth, strokeColor, fillColor, zIndex, visible, clickable, arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CircleOptions[i];
    }
}
