/*
 * Holds a user-picked location as a result status, coordinates and address parts in a Parcelable.
 * Only the CREATOR can build it from a Parcel, through the private constructor. writeToParcel and
 * readFromParcel must handle the nine fields in the same order, and the getters read them back.
 */
package pl.galnovex.common.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSelectedLocation implements Parcelable {

    private ResultStatus resultStatus;
    /**
     * Longitude is both written and read before latitude; keep that order in both parcel methods.
     */
    private double longitude;
    private double latitude;
    private String country;
    private String city;
    private String postCode;
    private String street;
    /**
     * extraInfo is declared before address but parcelled after it.
     */
    private String extraInfo;
    private String address;

    public UserSelectedLocation() {}

    /**
     * Private, so parcelled instances come only through CREATOR.
     */
    private UserSelectedLocation(Parcel dataHolder) {
        readFromParcel(dataHolder);
    }

    public String getAddress() { return address; }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPostCode() {
        return postCode;
    }

    public ResultStatus getResultStatus() {
        return resultStatus;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Reads in write order: status, longitude, latitude, country, city, postCode, street, address,
     * extraInfo. A null string survives the round trip, since writeString and readString carry
     * null.
     */
    public void readFromParcel(Parcel dataHolder) {
        setResultStatus(dataHolder.<ResultStatus> readParcelable(ResultStatus.class.getClassLoader()));
        longitude = dataHolder.readDouble();
        latitude = dataHolder.readDouble();
        country = dataHolder.readString();
        city = dataHolder.readString();
        postCode = dataHolder.readString();
        street = dataHolder.readString();
        address = dataHolder.readString();
        extraInfo = dataHolder.readString();
    }

    public void setResultStatus(ResultStatus resultStatus) {
        this.resultStatus = resultStatus;
    }

    @Override
    public String toString() {
        // Lists every field except extraInfo.
        return "UserSelectedLocation{" +
            "resultStatus=" + resultStatus +
            ", longitude='" + longitude + '\'' +
            ", latitude='" + latitude + '\'' +
            ", country='" + country + '\'' +
            ", city='" + city + '\'' +
            ", postCode='" + postCode + '\'' +
            ", street='" + street + '\'' +
            ", address='" + address + '\'' +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dataHolder, int flags) {
        dataHolder.writeParcelable(getResultStatus(), flags);
        dataHolder.writeDouble(longitude);
        dataHolder.writeDouble(latitude);
        dataHolder.writeString(country);
        dataHolder.writeString(city);
        dataHolder.writeString(postCode);
        dataHolder.writeString(street);
        dataHolder.writeString(address);
        dataHolder.writeString(extraInfo);
    }

    public static final Parcelable.Creator<UserSelectedLocation> CREATOR = new Parcelable.Creator<UserSelectedLocation>() {

        @Override
        public UserSelectedLocation createFromParcel(Parcel dataHolder) {
            // Delegates to the private constructor, which reads every field.
            return new UserSelectedLocation (dataHolder);
        }

        @Override
        public UserSelectedLocation[] newArray(int arraySize) {
            return new UserSelectedLocation[arraySize];
        }
    };

}
