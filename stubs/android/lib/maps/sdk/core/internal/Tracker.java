// Stand-in for the trace SDK's tracker: local state only, reporting trace.service.ErrorCodes statuses to its listener.
package lib.maps.sdk.core.internal;

import android.content.Context;

import static trace.service.ErrorCodes.TraceStatusCodes.*;

public final class Tracker {
	public interface Listener {
		void notifyStart(int statusCode, String msg);

		void notifyStop(int statusCode, String msg);

		void notifyPause(int statusCode, String msg);

		void notifyError(int statusCode, String msg);
	}

	public interface CustomParamsProvider {
		String getCustomParams();
	}

	private TrackerConfig config;
	private Listener listener;
	private CustomParamsProvider customParamsProvider;
	private String customParams;
	private boolean started;
	private boolean tracking;
	private boolean paused;
	private long distance;
	private String trackId = "";

	public Tracker(Context context, TrackerConfig config, Listener listener) {
		this.config = config;
		this.listener = listener;
	}

	public void start() {
		if (started) {
			listener.notifyStart(TRACE_SYNC_ALREADY_CODE, TRACE_SYNC_ALREADY_MESSAGE);
			return;
		}
		started = true;
		listener.notifyStart(TRACE_SYNC_START_CODE, TRACE_SYNC_START_MESSAGE);
	}

	/** Gathering reads the custom params once as it starts. */
	public void startTracking() {
		if (tracking) {
			listener.notifyStart(LOCATE_ALREADY_STARTED_CODE, LOCATE_ALREADY_STARTED_MESSAGE);
			return;
		}
		tracking = true;
		customParams = customParamsProvider == null ? "" : customParamsProvider.getCustomParams();
		listener.notifyStart(LOCATE_START_OK_CODE, LOCATE_START_OK_MESSAGE);
	}

	public void stopTracking() {
		if (!tracking) {
			listener.notifyStop(LOCATE_NOT_STARTED_CODE, LOCATE_NOT_STARTED_MESSAGE);
			return;
		}
		tracking = false;
		listener.notifyStop(LOCATE_STOP_OK_CODE, LOCATE_STOP_OK_MESSAGE);
	}

	/** Pausing is reported as gathering stopped; resuming is silent. */
	public void setPaused(boolean paused) {
		boolean pausing = paused && !this.paused;
		this.paused = paused;
		if (pausing)
			listener.notifyPause(LOCATE_STOP_OK_CODE, LOCATE_STOP_OK_MESSAGE);
	}

	public void updateConfig(TrackerConfig config) {
		this.config = config;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setCustomParamsProvider(CustomParamsProvider provider) {
		this.customParamsProvider = provider;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public long getDistance() {
		return distance;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getTrackId() {
		return trackId;
	}

	public TrackerConfig getConfig() {
		return config;
	}

	public String getCustomParams() {
		return customParams;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isPaused() {
		return paused;
	}
}
