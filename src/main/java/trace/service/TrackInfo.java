/*
 * Parcelable holder of a track's start and end times, running distance and label, sent across the
 * binder to TraceService. A time of zero or below counts as unset. The parcel order is startTime,
 * endTime, distance, label, and the Parcel constructor must read the fields in that same order.
 */
package trace.service;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

public final class TrackInfo implements Parcelable {
	private long startTime;
	private long endTime;
	/**
	 * TraceService's setDistance sets this, and its setTrackId resets it to 0.
	 */
	private long distance;
	/**
	 * Has no accessor here; it only travels through the parcel.
	 */
	private String label;

	public TrackInfo(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public final void setDistance(long distance) {
		this.distance = distance;
	}

	public final long getStartTime() {
		return this.startTime;
	}

	public final long getEndTime() {
		return this.endTime;
	}

	public final long getDistance() {
		return this.distance;
	}

	public final boolean hasStartTime() {
		// Only a strictly positive value counts; for example, a start time of 0 gives false.
		return this.startTime > 0L;
	}

	public final boolean hasEndTime() {
		return this.endTime > 0L;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.startTime);
		dest.writeLong(this.endTime);
		dest.writeLong(this.distance);
		dest.writeString(this.label);
	}

	protected TrackInfo(Parcel in) {
		this.startTime = in.readLong();
		this.endTime = in.readLong();
		this.distance = in.readLong();
		this.label = in.readString();
	}

	@Deprecated
	private Notification notification;

	@Deprecated
	public final Notification getNotification() {
		return this.notification;
	}

	@Deprecated
	public final void setNotification(Notification notification) {
		this.notification = notification;
	}

	/**
	 * Rebuilds instances through the Parcel constructor, which reads the fields back in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<TrackInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public final TrackInfo createFromParcel(Parcel in) {
			return new TrackInfo(in);
		}

		@Override
		public final TrackInfo[] newArray(int size) {
			return new TrackInfo[size];
		}
	};
}
