/*
 * Rebuilds a Feature from a SafeParcelable parcel by reading tagged fields until the object's end
 * position. Field 1 is the name, field 2 an int and field 3 a long. Unknown field ids are skipped,
 * so extra fields written by another writer do not break reading.
 */
package app.signature;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int s = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults used when a field is absent: a null name, 0 for the int and -1 for the long.
        String str = null;
        long j = -1;
        int i = 0;
        while (parcel.dataPosition() < s) {
            int m = SafeParcelReader.readHeader(parcel);
            int g = SafeParcelReader.getFieldId(m);
            if (g != 1) {
                if (g != 2) {
                    if (g != 3) {
                        SafeParcelReader.skipUnknownField(parcel, m);
                    } else {
                        j = SafeParcelReader.readLong(parcel, m);
                    }
                } else {
                    i = SafeParcelReader.readInt(parcel, m);
                }
            } else {
                str = SafeParcelReader.createString(parcel, m);
            }
        }
        // Throws if reading stopped anywhere other than the end position recorded in the header.
        SafeParcelReader.ensureAtEnd(parcel, s);
        return new Feature(str, i, j);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Feature[i];
    }
}
