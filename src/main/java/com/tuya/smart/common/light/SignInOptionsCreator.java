/*
 * Rebuilds GoogleSignInOptions from a safe-parcel. createFromParcel reads the object header to
 * learn where the object ends, then reads field headers until it reaches that end. It dispatches
 * on each field id into local variables, skips unknown ids and checks the end position. Finally it
 * passes the ten values to the GoogleSignInOptions constructor. newArray supplies typed arrays for
 * the Parcelable machinery.
 */
package com.tuya.smart.common.light;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class SignInOptionsCreator implements Parcelable.Creator {

    /**
     * Reads the safe-parcel fields from the given {@link Parcel} and builds a {@link GoogleSignInOptions}.
     * @param parcel A parcel containing the serialized fields.
     * @return A new {@link GoogleSignInOptions} instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value serves as the end offset of this object in the parcel; the loop below
        // stops once the read position reaches it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults used when a field is absent from the parcel: 0, null or false.
        int intField1 = 0;
        Account account = null;
        String stringField10 = null;
        ArrayList extensions = null;
        String stringField8 = null;
        String stringField7 = null;
        ArrayList scopes = null;
        boolean boolField4 = false;
        boolean boolField5 = false;
        boolean boolField6 = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // Fields are matched by id, not by position, so they may arrive in any order. If an id
            // appears twice, the later value overwrites the earlier one.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    intField1 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    scopes = SafeParcelReader.createTypedList(parcel, readHeader, Scope.CREATOR);
                    break;
                case 3:
                    account = SafeParcelReader.createParcelable(parcel, readHeader, Account.CREATOR);
                    break;
                case 4:
                    boolField4 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 5:
                    boolField5 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 6:
                    boolField6 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 7:
                    stringField7 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 8:
                    stringField8 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 9:
                    extensions = SafeParcelReader.createTypedList(parcel, readHeader, GoogleSignInOptionsExtensionParcelable.CREATOR);
                    break;
                case 10:
                    stringField10 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    // An id outside 1 to 10 is skipped rather than treated as an error, so the
                    // remaining fields are still read.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Checks that reading finished exactly at the end offset taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments are passed in field-id order, 1 through 10, so the constructor's parameter
        // order must match these ids.
        return new GoogleSignInOptions(intField1, scopes, account, boolField4, boolField5, boolField6, stringField7, stringField8, extensions, stringField10);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a GoogleSignInOptions array of length i with every element null.
        return new GoogleSignInOptions[i];
    }
}
