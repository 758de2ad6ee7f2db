/*
 * Holds a result status and four version numbers in a Parcelable. readFromParcel fills the fields
 * through the setters, writeToParcel reads them through the getters in the same order, and CREATOR
 * builds instances through the Parcel constructor.
 */
package pl.galnovex.common.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {

	private ResultStatus resultStatus;
	private int majorVersion;
	private int minorVersion;
	private int majorBuild;
	private int minorBuild;

	public VersionInfo() {
	}

	public VersionInfo(Parcel dataHolder) {
		readFromParcel(dataHolder);
	}

	public int getMajorBuild() {
		return majorBuild;
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorBuild() {
		return minorBuild;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	/**
	 * Order: status, majorVersion, minorVersion, majorBuild, minorBuild. The four ints are
	 * positional, so swapping two reads silently swaps their values with no error.
	 */
	public void readFromParcel(Parcel dataHolder) {
		setResultStatus(dataHolder.<ResultStatus> readParcelable(ResultStatus.class.getClassLoader()));
		setMajorVersion(dataHolder.readInt());
		setMinorVersion(dataHolder.readInt());
		setMajorBuild(dataHolder.readInt());
		setMinorBuild(dataHolder.readInt());
	}

	public void setMajorBuild(int majorBuild) {
		this.majorBuild = majorBuild;
	}

	public void setMajorVersion(int majorVersion) {
		this.majorVersion = majorVersion;
	}

	public void setMinorBuild(int minorBuild) {
		this.minorBuild = minorBuild;
	}

	public void setMinorVersion(int minorVersion) {
		this.minorVersion = minorVersion;
	}

	public void setResultStatus(ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	@Override
	public String toString() {
		// For example, status S with versions 2, 5 and builds 10, 3 gives VersionInfo
		// [resultStatus=S, majorVersion=2, minorVersion=5, majorBuild=10, minorBuild=3].
		return "VersionInfo [resultStatus=" + resultStatus + ", majorVersion=" + majorVersion + ", minorVersion="
				+ minorVersion + ", majorBuild=" + majorBuild + ", minorBuild=" + minorBuild + "]";
	}

	@Override
	public int describeContents() {
		// Zero, as no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dataHolder, int flags) {
		// The status is written first as a nested Parcelable, which readFromParcel reads back with
		// the ResultStatus class loader.
		dataHolder.writeParcelable(getResultStatus(), flags);

		dataHolder.writeInt(getMajorVersion());
		dataHolder.writeInt(getMinorVersion());
		dataHolder.writeInt(getMajorBuild());
		dataHolder.writeInt(getMinorBuild());
	}

	public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {

		@Override
		public VersionInfo createFromParcel(Parcel dataHolder) {
			VersionInfo dataHolderType = new VersionInfo(dataHolder);
			return dataHolderType;
		}

		@Override
		public VersionInfo[] newArray(int arraySize) {
			return new VersionInfo[arraySize];
		}
	};

}
