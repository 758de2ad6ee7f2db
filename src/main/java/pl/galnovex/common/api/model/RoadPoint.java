/*
 * Parcelable road point: a nested ResultStatus and GeoPoint, then type, radius and index as ints.
 * The full constructor takes its arguments in the same order the parcel stores them.
 * readFromParcel and writeToParcel mirror that order exactly.
 */
package pl.galnovex.common.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class contains road point parameters.
 */
public class RoadPoint implements Parcelable {

	public static final Parcelable.Creator<RoadPoint> CREATOR = new Parcelable.Creator<RoadPoint>() {
		@Override
		public RoadPoint createFromParcel(final Parcel source) {
			return new RoadPoint(source);
		}

		@Override
		public RoadPoint[] newArray(final int size) {
			return new RoadPoint[size];
		}
	};

	/** Point index. */
	private int index;

	/** GeoPoint coordinate. */
	private GeoPoint geoPoint;

	/** Place radius. */
	private int placeRadius;

	/** Result status. */
	private ResultStatus resultStatus;

	/** Point type. */
	private int roadPointType;

	/** Default constructor. */
	public RoadPoint() {
	}

	/**
	 * Only CREATOR reaches this constructor.
	 */
	private RoadPoint(final Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Stores the given ResultStatus and GeoPoint references as they are, so later setter calls on
	 * those objects show through this point.
	 */
	public RoadPoint(final ResultStatus resultStatus, final GeoPoint geoPoint, final int roadPointType, final int placeRadius, final int index) {
		super();
		this.resultStatus = resultStatus;
		this.geoPoint = geoPoint;
		this.roadPointType = roadPointType;
		this.placeRadius = placeRadius;
		this.index = index;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public int getIndex() {
		return index;
	}

	public int getPlaceRadius() {
		return placeRadius;
	}

	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getRoadPointType() {
		return roadPointType;
	}

	public void readFromParcel(final Parcel source) {
		// Each nested object is read with its own class's loader so the parcel can find that
		// class's CREATOR. GeoPoint itself reads longitude before latitude.
		setResultStatus(source.readParcelable(ResultStatus.class.getClassLoader()));
		setGeoPoint(source.readParcelable(pl.galnovex.common.api.model.GeoPoint.class.getClassLoader()));
		// The three ints follow in the order type, radius, index, matching writeToParcel.
		setRoadPointType(source.readInt());
		setPlaceRadius(source.readInt());
		setIndex(source.readInt());
	}

	public void setGeoPoint(final GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public void setPlaceRadius(final int placeRadius) {
		this.placeRadius = placeRadius;
	}

	public void setResultStatus(final ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setRoadPointType(final int roadPointType) {
		this.roadPointType = roadPointType;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RoadPoint [resultStatus=");
		builder.append(resultStatus);
		builder.append(", geoPoint=");
		// Nested objects print through their own toString, so the point shows as GeoPoint
		// [longitude=..., latitude=...].
		builder.append(geoPoint);
		builder.append(", roadPointType=");
		builder.append(roadPointType);
		builder.append(", placeRadius=");
		builder.append(placeRadius);
		builder.append(", index=");
		builder.append(index);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeParcelable(getResultStatus(), flags);
		// writeParcelable records the nested object's class name before its data, which
		// readParcelable needs in order to pick the CREATOR.
		dest.writeParcelable(getGeoPoint(), flags);
		dest.writeInt(getRoadPointType());
		dest.writeInt(getPlaceRadius());
		dest.writeInt(getIndex());

	}
}
