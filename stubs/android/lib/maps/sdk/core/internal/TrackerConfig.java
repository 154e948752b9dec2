// Stand-in for the trace SDK's tracker settings: the track window and the options TraceOptions.buildConfig hands over.
package lib.maps.sdk.core.internal;

public final class TrackerConfig {
	public final long startTime;
	public final long endTime;
	public final int activityType;
	public final int locationType;
	public final int interval;
	public final int minRange;
	public final int maxRange;

	public TrackerConfig(long startTime, long endTime, int activityType, int locationType, int interval,
			int minRange, int maxRange) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.activityType = activityType;
		this.locationType = locationType;
		this.interval = interval;
		this.minRange = minRange;
		this.maxRange = maxRange;
	}
}
