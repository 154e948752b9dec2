/*
 * Bound Android service that hosts at most one Tracker and exposes it through an ITraceService
 * binder. start stores the track info, options and remote callback in shared fields, launches an
 * auth check thread, and then builds or reuses the tracker. The other binder methods read and
 * change those same fields, so every setter that writes traceOptions needs a prior start. Tracker
 * events flow back through ServiceCallbackWrapper to the remote callback, and custom parameters
 * are pulled on demand through paramProvider. Auth failure, onDestroy and provider errors pause
 * the tracker; stop unpauses it, drops it and stops the service.
 */
package trace.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import lib.maps.sdk.core.internal.AuthChecker;
import lib.maps.sdk.core.internal.Tracker;
import lib.maps.sdk.core.internal.TrackerConfig;

public final class TraceService extends Service {
	TrackInfo trackInfo;
	TraceOptions traceOptions;
	Tracker tracker;
	/**
	 * The latest non-null callback handed to any binder method. It is read by AuthFailureCallback
	 * and by paramProvider, and notifyStop clears it.
	 */
	ITraceCallback remoteCallback;
	/**
	 * Recreated on each start. Once notifyStop nulls it, setCallback can only record
	 * remoteCallback until the next start.
	 */
	ServiceCallbackWrapper callbackWrapper;
	/**
	 * Starts true. Only AuthFailureCallback changes it, setting it to false, so a failed check
	 * refuses starts for the rest of this service instance's life.
	 */
	boolean authorized = true;

	private final ITraceService.Stub binder = new ITraceService.Stub() {
		@Override
		public final void start(TrackInfo trackInfo, TraceOptions traceOptions,
				IParamsProvider paramProvider, ITraceCallback callback) throws RemoteException {
			// Once the auth check has failed, every later start is refused with AUTH_FAILED_CODE and no
			// tracker is built or started.
			if (!TraceService.this.authorized) {
				callback.onStart(ErrorCodes.TraceStatusCodes.AUTH_FAILED_CODE, ErrorCodes.TraceStatusCodes.AUTH_FAILED_MESSAGE);
				return;
			}
			TraceService.this.remoteCallback = callback;
			TraceService.this.callbackWrapper = new TraceService.ServiceCallbackWrapper(callback);

			TraceService.this.trackInfo = trackInfo;
			TraceService.this.traceOptions = traceOptions;
			// Stored on the options so that getCustomParams, which reads traceOptions on each
			// call, sees this provider.
			TraceService.this.traceOptions.paramsProvider = paramProvider;

			// The check runs on its own thread alongside the tracker start below. A failure
			// arrives later, through AuthFailureCallback, which then pauses the tracker.
			AuthChecker.createCheckThread(TraceService.this, new AuthFailureCallback(TraceService.this)).start();
			// An existing tracker is reused with its earlier config, reporting to the new wrapper.
			// Only stop drops it.
			if (TraceService.this.tracker == null) {
				TrackerConfig config = TraceOptions.buildConfig(TraceService.this.trackInfo, TraceService.this.traceOptions);
				TraceService.this.tracker = new Tracker(TraceService.this.getApplicationContext(), config, TraceService.this.callbackWrapper);
			} else {
				TraceService.this.tracker.setListener(TraceService.this.callbackWrapper);
			}
			TraceService.this.tracker.start();
		}

		@Override
		public final void startTracking(ITraceCallback callback) throws RemoteException {
			// A null callback keeps the previous remoteCallback; setCallback below also returns
			// early on null.
			if (callback != null) {
				TraceService.this.remoteCallback = callback;
			}
			setCallback(callback);
			if (TraceService.this.tracker != null) {
				// The provider reads traceOptions on each call, so a later setParamsProvider takes
				// effect without reattaching.
				TraceService.this.tracker.setCustomParamsProvider(TraceService.this.paramProvider);
				TraceService.this.tracker.startTracking();
			}
		}

		@Override
		public final void stopTracking(ITraceCallback callback) throws RemoteException {
			if (callback != null) {
				TraceService.this.remoteCallback = callback;
			}
			setCallback(callback);
			if (TraceService.this.tracker != null) {
				TraceService.this.tracker.stopTracking();
			}
		}

		@Override
		public final String getTrackId() throws RemoteException {
			if (TraceService.this.tracker != null) {
				return TraceService.this.tracker.getTrackId();
			}
			// An empty string stands in for the ID when no tracker exists, either before start or
			// after stop.
			return "";
		}

		@Override
		public final void setActivityType(int activityType) throws RemoteException {
			// Requires a prior start, because traceOptions is used directly. The whole config is
			// rebuilt and pushed to the tracker while there is one, as in the setters below.
			TraceService.this.traceOptions.activityType = activityType;
			TrackerConfig config = TraceOptions.buildConfig(TraceService.this.trackInfo, TraceService.this.traceOptions);
			if (TraceService.this.tracker != null)
				TraceService.this.tracker.updateConfig(config);
		}

		@Override
		public final void setLocationType(int locationType) throws RemoteException {
			TraceService.this.traceOptions.locationType = locationType;
			TrackerConfig config = TraceOptions.buildConfig(TraceService.this.trackInfo, TraceService.this.traceOptions);
			if (TraceService.this.tracker != null)
				TraceService.this.tracker.updateConfig(config);
		}

		@Override
		public final void stop(TrackInfo trackInfo, ITraceCallback callback) throws RemoteException {
			if (callback != null) {
				TraceService.this.remoteCallback = callback;
			}
			setCallback(callback);
			if (trackInfo != null) {
				TraceService.this.trackInfo = trackInfo;
			}
			// This must run while tracker still points at the old instance, which is then
			// unpaused; after the next line setPaused would do nothing.
			TraceService.this.setPaused(false);
			TraceService.this.tracker = null;
			// stopSelf stops the service, and onDestroy then pauses the tracker; it finds tracker
			// already null and does nothing.
			TraceService.this.stopSelf();
		}

		@Override
		public final void setDistance(long distance) throws RemoteException {
			// Writing the distance to both objects lets getDistance fall back to trackInfo when
			// there is no tracker.
			if (TraceService.this.trackInfo != null) {
				TraceService.this.trackInfo.setDistance(distance);
			}
			if (TraceService.this.tracker != null) {
				TraceService.this.tracker.setDistance(distance);
			}
		}

		@Override
		public final long getDistance() throws RemoteException {
			if (TraceService.this.tracker != null) {
				return TraceService.this.tracker.getDistance();
			}
			if (TraceService.this.trackInfo != null) {
				return TraceService.this.trackInfo.getDistance();
			}
			// -1 signals that there is neither a tracker nor track info; for example, getDistance
			// before any start returns -1.
			return -1L;
		}

		@Override
		public final void setTrackId(String tid) throws RemoteException {
			if (TraceService.this.trackInfo != null) {
				// The stored distance is reset to 0 for the new track; the tracker's own distance
				// is left to tracker.setTrackId.
				TraceService.this.trackInfo.setDistance(0L);
			}
			if (TraceService.this.tracker != null) {
				TraceService.this.tracker.setTrackId(tid);
			}
		}

		@Override
		public final void setInterval(int minMillis) throws RemoteException {
			TraceService.this.traceOptions.setInterval(minMillis);
			TrackerConfig config = TraceOptions.buildConfig(TraceService.this.trackInfo, TraceService.this.traceOptions);
			if (TraceService.this.tracker != null)
				TraceService.this.tracker.updateConfig(config);
		}

		@Override
		public final void setRange(int min, int max) throws RemoteException {
			TraceService.this.traceOptions.setRange(min, max);
			TrackerConfig config = TraceOptions.buildConfig(TraceService.this.trackInfo, TraceService.this.traceOptions);
			if (TraceService.this.tracker != null)
				TraceService.this.tracker.updateConfig(config);
		}

		@Override
		public final void setParamsProvider(IParamsProvider paramProvider) throws RemoteException {
			// Nothing is rebuilt here, because the provider is read on the next getCustomParams
			// call; calling this before start would fail, since traceOptions is still unset.
			TraceService.this.traceOptions.paramsProvider = paramProvider;
		}

		@Override
		public final void setCallback(ITraceCallback callback)
				throws RemoteException {
			if (callback == null) {
				return;
			}
			TraceService.this.remoteCallback = callback;
			// With no wrapper, either before start or after notifyStop, only remoteCallback is
			// updated and the tracker keeps its old listener.
			if (TraceService.this.callbackWrapper == null) {
				return;
			}
			if (callback != null) {
				TraceService.this.callbackWrapper.setCallback(callback);
			}
			// Re-registers the wrapper so that the tracker reports to the callback that was just
			// swapped in.
			if (TraceService.this.tracker != null)
				TraceService.this.tracker.setListener(TraceService.this.callbackWrapper);
		}
	};

	/**
	 * The tracker calls this to fetch custom parameters as a string; every path except a
	 * successful provider call yields an empty string.
	 */
	private Tracker.CustomParamsProvider paramProvider = new Tracker.CustomParamsProvider() {
		@Override
		public final String getCustomParams() {
			// Before any start there are no options, so no parameters are sent.
			if (TraceService.this.traceOptions == null) {
				return "";
			}
			if (TraceService.this.traceOptions.paramsProvider == null) {
				return "";
			}
			try {
				return TraceService.this.traceOptions.paramsProvider.getParams();
			} catch (RemoteException e) {
				// a failed remote call yields no custom parameters
			} catch (Throwable e) {
				// Any failure other than RemoteException pauses tracking and reports CUSTOM_PARAM_ERROR_CODE through
				// onStop.
				TraceService.this.setPaused(true);
				try {
					TraceService.this.remoteCallback.onStop(ErrorCodes.TraceStatusCodes.CUSTOM_PARAM_ERROR_CODE,
							ErrorCodes.TraceStatusCodes.CUSTOM_PARAM_ERROR_MESSAGE);
				} catch (RemoteException e2) {
					// the caller cannot be reached; nothing more to report
				}
			}
			return "";
		}
	};

	@Override
	public final IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public final void onDestroy() {
		// Pausing before super.onDestroy halts the tracker before the service is torn down; it
		// does nothing if stop has already dropped the tracker.
		setPaused(true);
		super.onDestroy();
	}

	/**
	 * Does nothing without a tracker, so calls before start or after stop are harmless.
	 */
	final void setPaused(boolean paused) {
		if (this.tracker != null)
			this.tracker.setPaused(paused);
	}

	/**
	 * Adapts Tracker.Listener events to the remote ITraceCallback. Each RemoteException is printed
	 * and swallowed, so the tracker never sees a failure to deliver.
	 */
	private final class ServiceCallbackWrapper implements Tracker.Listener {
		private ITraceCallback callback;

		public ServiceCallbackWrapper(ITraceCallback callback) {
			this.callback = callback;
		}

		public final void setCallback(ITraceCallback callback) {
			this.callback = callback;
		}

		@Override
		public final void notifyStart(int statusCode, String msg) {
			try {
				this.callback.onStart(statusCode, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public final void notifyStop(int statusCode, String msg) {
			try {
				this.callback.onStop(statusCode, msg);
				// The shared references are cleared only after onStop is delivered; if onStop
				// throws, both stay set.
				TraceService.this.remoteCallback = null;
				TraceService.this.callbackWrapper = null;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public final void notifyPause(int statusCode, String msg) {
			try {
				this.callback.onPause(statusCode, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public final void notifyError(int statusCode, String msg) {
			try {
				this.callback.onError(statusCode, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
