/*
 * Parcelable holder for one int version level, written to and read from a parcel as that single
 * int.
 */
package pl.galnovex.common.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Version level info object.
 */
public class ApiVersionInfo implements Parcelable {
	/**
	 * Parcel uses CREATOR to rebuild instances: createFromParcel reads through the Parcel
	 * constructor, and newArray makes an array of nulls.
	 */
	public static final Parcelable.Creator<ApiVersionInfo> CREATOR = new Parcelable.Creator<ApiVersionInfo>() {
		@Override
		public ApiVersionInfo createFromParcel(final Parcel source) {
			return new ApiVersionInfo(source);
		}

		@Override
		public ApiVersionInfo[] newArray(final int size) {
			return new ApiVersionInfo[size];
		}

	};

	/** Main version level value. */
	private int versionLevel;

	public ApiVersionInfo() {
	}

	public ApiVersionInfo(final Parcel source) {
		readFromParcel(source);
	}

	public int getVersionLevel() {
		return versionLevel;
	}

	/**
	 * Reads in the same order that writeToParcel writes. With a single int the order is trivial,
	 * but any added field must be read and written at the same position.
	 */
	public void readFromParcel(final Parcel source) {
		setVersionLevel(source.readInt());
	}

	public void setVersionLevel(final int versionLevel) {
		this.versionLevel = versionLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ApiVersionInfo [versionLevel=");
		builder.append(versionLevel);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(getVersionLevel());
	}
}
