/*
 * Parcelable outcome of an operation: a success flag, a message and an error code, carried inside
 * RoadInfo, RoadParameters and RoadPoint. Values are set through setters or readFromParcel and
 * shown through toString.
 */
package pl.galnovex.common.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultStatus implements Parcelable {
	public static final Parcelable.Creator<ResultStatus> CREATOR = new Parcelable.Creator<ResultStatus>() {
		@Override
		public ResultStatus createFromParcel(final Parcel source) {
			return new ResultStatus(source);
		}

		@Override
		public ResultStatus[] newArray(final int size) {
			return new ResultStatus[size];
		}
	};

	/** Error code. */
	private int errorCode;

	/** Error description message. */
	private String msg;

	/** Operation status flag. */
	private boolean success;

	public ResultStatus() {
	}

	private ResultStatus(final Parcel source) {
		readFromParcel(source);
	}

	public void readFromParcel(final Parcel source) {
		// Any positive int reads as success. writeToParcel writes 1 or 0, and a zero or negative
		// value from elsewhere reads as failure.
		setSuccess(source.readInt() > 0);
		// A null message survives the round trip, since writeString and readString both handle
		// null.
		setMsg(source.readString());
		setErrorCode(source.readInt());
	}

	public void setErrorCode(final int errorCode) {
		this.errorCode = errorCode;
	}

	public void setMsg(final String msg) {
		this.msg = msg;
	}

	public void setSuccess(final boolean success) {
		this.success = success;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ResultStatus [isSuccess=");
		builder.append(success);
		builder.append(", msg=");
		builder.append(msg);
		builder.append(", errorCode=");
		builder.append(errorCode);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The write order success, msg, errorCode must match readFromParcel.
		dest.writeInt(success ? 1 : 0);
		dest.writeString(msg);
		dest.writeInt(errorCode);
	}
}
