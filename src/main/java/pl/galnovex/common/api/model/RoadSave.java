/*
 * Carries a result status and three Uri values in a Parcel so they can be passed between Android
 * components. writeToParcel and readFromParcel handle the same four fields in the same order, and
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package pl.galnovex.common.api.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class RoadSave implements Parcelable {

    private ResultStatus resultStatus;
    private Uri content;
    private Uri extraUriOne;
    private Uri extraUriTwo;

    public RoadSave() {}

    public RoadSave(Parcel dataHolder) {
        readFromParcel(dataHolder);
    }

    public ResultStatus getResultStatus() {
        return resultStatus;
    }

    /**
     * The order must match writeToParcel: status, content, extraUriOne, extraUriTwo. Changing one
     * side alone misaligns every later field. The ResultStatus class loader also resolves the Uri
     * entries.
     */
    public void readFromParcel(Parcel dataHolder) {
        setResultStatus(dataHolder.<ResultStatus> readParcelable(ResultStatus.class.getClassLoader()));

        content = dataHolder.readParcelable(ResultStatus.class.getClassLoader());
        extraUriOne = dataHolder.readParcelable(ResultStatus.class.getClassLoader());
        extraUriTwo= dataHolder.readParcelable(ResultStatus.class.getClassLoader());
    }

    public void setResultStatus(ResultStatus resultStatus) {
        this.resultStatus = resultStatus;
    }

    @Override
    public String toString() {
        return "VersionInfo [resultStatus=" + resultStatus + ", " +
            "content=" + content +", " + extraUriOne +", "+extraUriTwo+ "]";
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dataHolder, int flags) {
        dataHolder.writeParcelable(getResultStatus(), flags);

        dataHolder.writeParcelable(content, flags);
        dataHolder.writeParcelable(extraUriOne, flags);
        dataHolder.writeParcelable(extraUriTwo, flags);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<RoadSave> CREATOR = new Parcelable.Creator<RoadSave>() {

        @Override
        public RoadSave createFromParcel(Parcel dataHolder) {
            RoadSave dataHolderType = new RoadSave(dataHolder);
            return dataHolderType;
        }

        @Override
        public RoadSave[] newArray(int arraySize) {
            return new RoadSave[arraySize];
        }
    };

}
