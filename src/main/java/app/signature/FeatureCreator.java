package app.signature;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import safeparcel.ParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int s = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        long j = -1;
        int i = 0;
        while (parcel.dataPosition() < s) {
            int m = ParcelReader.readHeader(parcel);
            int g = ParcelReader.getFieldId(m);
            if (g != 1) {
                if (g != 2) {
                    if (g != 3) {
                        ParcelReader.skipUnknownField(parcel, m);
                    } else {
                        j = ParcelReader.readLong(parcel, m);
                    }
                } else {
                    i = ParcelReader.readInt(parcel, m);
                }
            } else {
                str = ParcelReader.createString(parcel, m);
            }
        }
        ParcelReader.ensureAtEnd(parcel, s);
        return new Feature(str, i, j);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Feature[i];
    }
}
