/*
 * Parcelable road summary: a nested ResultStatus followed by state, length, time and point count.
 * readFromParcel and writeToParcel mirror each other field by field. toString prints in that same
 * order, showing the nested status through its own toString.
 */
package pl.galnovex.common.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class contains informations about the road.
 */
public class RoadInfo implements Parcelable {
	/** Parcelable creator class. */
	public static final Parcelable.Creator<RoadInfo> CREATOR = new Parcelable.Creator<RoadInfo>() {
		@Override
		public RoadInfo createFromParcel(final Parcel source) {
			return new RoadInfo(source);
		}

		@Override
		public RoadInfo[] newArray(final int size) {
			return new RoadInfo[size];
		}
	};

	/** Current road length. */
	private int roadLength;

	/** Current road points count. */
	private int roadPoints;

	/** Current road time. */
	private int roadTime;

	/** Result status. */
	private ResultStatus resultStatus;

	/** Current state. */
	private int state;

	public RoadInfo() {
	}

	/**
	 * Private; only CREATOR builds instances from a parcel.
	 */
	private RoadInfo(final Parcel source) {
		readFromParcel(source);
	}

	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	public int getRoadLength() {
		return roadLength;
	}

	public int getRoadPoints() {
		return roadPoints;
	}

	public int getRoadTime() {
		return roadTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getState() {
		return state;
	}

	public void readFromParcel(final Parcel source) {
		// ResultStatus's class loader lets the parcel find its CREATOR. A null status written by
		// writeParcelable comes back as null.
		setResultStatus(source.readParcelable(ResultStatus.class.getClassLoader()));
		setState(source.readInt());
		// The ints must stay in the order writeToParcel uses: state, length, time, points.
		// Swapping two would exchange their values silently, since all of them are ints.
		setRoadLength(source.readInt());
		setRoadTime(source.readInt());
		setRoadPoints(source.readInt());
	}

	public void setResultStatus(final ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setRoadLength(final int roadLength) {
		this.roadLength = roadLength;
	}

	public void setRoadPoints(final int roadPoints) {
		this.roadPoints = roadPoints;
	}

	public void setRoadTime(final int roadTime) {
		this.roadTime = roadTime;
	}

	public void setState(final int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RoadInfo [resultStatus=");
		builder.append(resultStatus);
		builder.append(", state=");
		builder.append(state);
		builder.append(", roadLength=");
		builder.append(roadLength);
		builder.append(", roadTime=");
		builder.append(roadTime);
		builder.append(", roadPoints=");
		builder.append(roadPoints);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The flags are passed on to the nested status's writeToParcel.
		dest.writeParcelable(getResultStatus(), flags);
		dest.writeInt(getState());
		dest.writeInt(getRoadLength());
		dest.writeInt(getRoadTime());
		dest.writeInt(getRoadPoints());
	}
}
