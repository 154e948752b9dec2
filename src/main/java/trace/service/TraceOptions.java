package trace.service;

import android.os.Parcel;
import android.os.Parcelable;

import lib.maps.sdk.core.internal.TrackerConfig;

/**
 * Tracker options that go with start. The params provider is a binder that start receives as its
 * own argument, so it is not parcelled.
 */
public final class TraceOptions implements Parcelable {
	int activityType;
	int locationType;
	IParamsProvider paramsProvider;
	private int interval;
	private int minRange;
	private int maxRange;

	TraceOptions() {
	}

	final void setInterval(int interval) {
		this.interval = interval;
	}

	final void setRange(int min, int max) {
		this.minRange = min;
		this.maxRange = max;
	}

	static TrackerConfig buildConfig(TrackInfo info, TraceOptions options) {
		return new TrackerConfig(info.getStartTime(), info.getEndTime(), options.activityType,
				options.locationType, options.interval, options.minRange, options.maxRange);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor.
		dest.writeInt(this.activityType);
		dest.writeInt(this.locationType);
		dest.writeInt(this.interval);
		dest.writeInt(this.minRange);
		dest.writeInt(this.maxRange);
	}

	private TraceOptions(Parcel in) {
		this.activityType = in.readInt();
		this.locationType = in.readInt();
		this.interval = in.readInt();
		this.minRange = in.readInt();
		this.maxRange = in.readInt();
	}

	public static final Parcelable.Creator<TraceOptions> CREATOR = new Parcelable.Creator<TraceOptions>() {
		@Override
		public final TraceOptions createFromParcel(Parcel in) {
			return new TraceOptions(in);
		}

		@Override
		public final TraceOptions[] newArray(int size) {
			return new TraceOptions[size];
		}
	};
}
