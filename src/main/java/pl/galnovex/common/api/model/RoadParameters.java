/*
 * Parcelable set of route calculation settings: a nested ResultStatus, eight int options and four
 * boolean flags. The parcel layout is fixed by readFromParcel and writeToParcel, which mirror each
 * other and differ from the order in which the fields are declared. Booleans travel as the ints 1
 * or 0. toString lists the values in parcel order.
 */
package pl.galnovex.common.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class contains informations about current road parameters.
 */
public class RoadParameters implements Parcelable {

	/**
	 * Parcel calls CREATOR to rebuild instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<RoadParameters> CREATOR = new Parcelable.Creator<RoadParameters>() {
		@Override
		public RoadParameters createFromParcel(final Parcel source) {
			return new RoadParameters(source);
		}

		@Override
		public RoadParameters[] newArray(final int size) {
			return new RoadParameters[size];
		}

	};

	/** Action after road calculate. */
	private int actionAfterRoadCalculate;

	/** U-turn detour. */
	private int uTurnDetour;

	/** Border detour. */
	private int borderDetour;

	/**
	 * Sent through the parcel as 1 or 0, like the other three flags.
	 */
	private boolean roadCalculateIfStartAndEnd;

	private boolean roadCalculateOnDemand;

	/** Ferries parameters. */
	private int ferriesParameters;

	/** Highways parameters. */
	private int highwaysParameters;

	/** Tolls parameters. */
	private int tollsParameters;

	/** Display errors. */
	private boolean roadDisplayErrors;

	/** Display questions. */
	private boolean roadDisplayQuestions;

	/** Road class. */
	private int roadClass;

	/** Result status. */
	private ResultStatus resultStatus;

	/**
	 * The first int in the parcel, right after the nested status.
	 */
	private int ucType;

	/** Empty constructor. */
	public RoadParameters() {
	}

	private RoadParameters(final Parcel source) {
		readFromParcel(source);
	}

	public int getActionAfterRoadCalculate() {
		return actionAfterRoadCalculate;
	}

	public int getBorderDetour() {
		return borderDetour;
	}

	public int getFerriesParameters() {
		return ferriesParameters;
	}

	public int getHighwaysParameters() {
		return highwaysParameters;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	public int getRoadClass() {
		return roadClass;
	}

	public int getTollsParameters() {
		return tollsParameters;
	}

	public int getUcType() {
		return ucType;
	}

	public int getUTurnDetour() {
		return uTurnDetour;
	}

	public boolean isRoadCalculateIfStartAndEnd() {
		return roadCalculateIfStartAndEnd;
	}

	public boolean isRoadCalculateOnDemand() {
		return roadCalculateOnDemand;
	}

	public boolean isRoadDisplayErrors() {
		return roadDisplayErrors;
	}

	public boolean isRoadDisplayQuestions() {
		return roadDisplayQuestions;
	}

	/**
	 * The layout is: status, then ucType, ferries, tolls, highways, roadClass, uTurnDetour,
	 * borderDetour, the two calculate flags, actionAfterRoadCalculate and the two display flags. A
	 * skipped or added read shifts every later value by one. For example, dropping the ferries
	 * read would put the tolls value into ferriesParameters and leave the last int unread.
	 */
	public void readFromParcel(final Parcel source) {
		// The class loader of ResultStatus lets the parcel resolve the nested object's CREATOR; a
		// null status comes back as null.
		setResultStatus(source.readParcelable(ResultStatus.class.getClassLoader()));
		setUcType(source.readInt());
		setFerriesParameters(source.readInt());
		setTollsParameters(source.readInt());
		setHighwaysParameters(source.readInt());
		setRoadClass(source.readInt());
		setUTurnDetour(source.readInt());
		setBorderDetour(source.readInt());
		// The flags use a positive-int test, so the 1 written by writeToParcel reads as true and 0
		// reads as false.
		setRoadCalculateIfStartAndEnd(source.readInt() > 0);
		setRoadCalculateOnDemand(source.readInt() > 0);
		// actionAfterRoadCalculate sits between the calculate flags and the display flags, not
		// with the other ints.
		setActionAfterRoadCalculate(source.readInt());
		setRoadDisplayErrors(source.readInt() > 0);
		setRoadDisplayQuestions(source.readInt() > 0);
	}

	public void setActionAfterRoadCalculate(final int actionAfterRoadCalculate) {
		this.actionAfterRoadCalculate = actionAfterRoadCalculate;
	}

	public void setBorderDetour(final int borderDetour) {
		this.borderDetour = borderDetour;
	}

	public void setFerriesParameters(final int ferriesParameters) {
		this.ferriesParameters = ferriesParameters;
	}

	public void setHighwaysParameters(final int highwaysParameters) {
		this.highwaysParameters = highwaysParameters;
	}

	public void setResultStatus(final ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setRoadCalculateIfStartAndEnd(final boolean roadCalculateIfStartAndEnd) {
		this.roadCalculateIfStartAndEnd = roadCalculateIfStartAndEnd;
	}

	public void setRoadCalculateOnDemand(final boolean roadCalculateOnDemand) {
		this.roadCalculateOnDemand = roadCalculateOnDemand;
	}

	/**
	 * Values appear in parcel order rather than declaration order.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RoadParameters [resultStatus=");
		builder.append(resultStatus);
		builder.append(", ucType=");
		builder.append(ucType);
		builder.append(", ferriesParameters=");
		builder.append(ferriesParameters);
		builder.append(", tollsParameters=");
		builder.append(tollsParameters);
		builder.append(", highwaysParameters=");
		builder.append(highwaysParameters);
		builder.append(", roadClass=");
		builder.append(roadClass);
		builder.append(", uTurnDetour=");
		builder.append(uTurnDetour);
		builder.append(", borderDetour=");
		builder.append(borderDetour);
		builder.append(", roadCalculateIfStartAndEnd=");
		builder.append(roadCalculateIfStartAndEnd);
		builder.append(", roadCalculateOnDemand=");
		builder.append(roadCalculateOnDemand);
		builder.append(", actionAfterRoadCalculate=");
		builder.append(actionAfterRoadCalculate);
		builder.append(", roadDisplayErrors=");
		builder.append(roadDisplayErrors);
		builder.append(", roadDisplayQuestions=");
		builder.append(roadDisplayQuestions);
		builder.append("]");
		return builder.toString();
	}

	public void setRoadClass(final int roadClass) {
		this.roadClass = roadClass;
	}

	public void setRoadDisplayErrors(final boolean roadDisplayErrors) {
		this.roadDisplayErrors = roadDisplayErrors;
	}

	public void setRoadDisplayQuestions(final boolean roadDisplayQuestions) {
		this.roadDisplayQuestions = roadDisplayQuestions;
	}

	public void setTollsParameters(final int tollsParameters) {
		this.tollsParameters = tollsParameters;
	}

	public void setUcType(final int ucType) {
		this.ucType = ucType;
	}

	public void setUTurnDetour(final int uTurnDetour) {
		this.uTurnDetour = uTurnDetour;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The flags are forwarded to the nested status, and the writes below must keep
		// readFromParcel's order.
		dest.writeParcelable(getResultStatus(), flags);
		dest.writeInt(getUcType());
		dest.writeInt(getFerriesParameters());
		dest.writeInt(getTollsParameters());
		dest.writeInt(getHighwaysParameters());
		dest.writeInt(getRoadClass());
		dest.writeInt(getUTurnDetour());
		dest.writeInt(getBorderDetour());
		// Booleans become 1 or 0 so that readFromParcel's greater-than-zero test restores them.
		dest.writeInt(isRoadCalculateIfStartAndEnd() ? 1 : 0);
		dest.writeInt(isRoadCalculateOnDemand() ? 1 : 0);
		dest.writeInt(getActionAfterRoadCalculate());
		dest.writeInt(isRoadDisplayErrors() ? 1 : 0);
		dest.writeInt(isRoadDisplayQuestions() ? 1 : 0);
	}

}
