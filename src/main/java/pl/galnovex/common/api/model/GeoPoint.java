/*
 * Parcelable pair of double coordinates whose constructor and parcel layout both put longitude
 * before latitude.
 */
package pl.galnovex.common.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents point object (longitude, latitude).
 */
public class GeoPoint implements Parcelable {
	public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {
		public GeoPoint createFromParcel(final Parcel source) {
			return new GeoPoint(source);
		}

		public GeoPoint[] newArray(final int size) {
			return new GeoPoint[size];
		}
	};

	private double latitude;

	private double longitude;

	/**
	 * Default constructor.
	 */
	public GeoPoint() {
		super();
	}

	/**
	 * Longitude comes first, unlike app.gps.Coordinate's (latitude, longitude) constructor:
	 * GeoPoint(21.0, 52.2) has longitude 21.0 and latitude 52.2.
	 */
	public GeoPoint(final double _longitude, final double _latitude) {
		super();
		this.longitude = _longitude;
		this.latitude = _latitude;
	}
	
	
	/**
	 * Private; this constructor is reached only through CREATOR.
	 */
	private GeoPoint(final Parcel in) {
		readFromParcel(in);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Both values are doubles, so reading them in the opposite order to writeToParcel would swap
	 * the coordinates without any error.
	 */
	public void readFromParcel(final Parcel source) {
		setLongitude(source.readDouble());
		setLatitude(source.readDouble());
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public int describeContents() {
		return 0;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GeoPoint [longitude=");
		builder.append(longitude);
		builder.append(", latitude=");
		builder.append(latitude);
		builder.append("]");
		return builder.toString();
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		// Longitude is written first to match readFromParcel.
		dest.writeDouble(getLongitude());
		dest.writeDouble(getLatitude());
	}
}
