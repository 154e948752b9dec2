package trace.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.maps.sdk.trace.query.TraceQuery;
import lib.maps.sdk.trace.query.model.ActionRequest;
import lib.maps.sdk.trace.query.model.CommandRequest;
import lib.maps.sdk.trace.query.model.FileRequest;
import lib.maps.sdk.trace.query.model.HeaderRequest;
import lib.maps.sdk.trace.query.model.JobRequest;
import lib.maps.sdk.trace.query.model.NetworkRequest;
import lib.maps.sdk.trace.query.model.PayloadRequest;
import lib.maps.sdk.trace.query.model.RequestListener;

/**
 * Binds TraceService on startTrack and hands it the options kept here; bindTrack stops the track
 * and unbinds. Result callbacks reach the service as ITraceCallback, the params provider as
 * IParamsProvider (its map as JSON). Requests go to the query side.
 */
final class TraceServiceClient {
	private final Context context;
	private final List<ResultCallback> listeners = new CopyOnWriteArrayList<>();
	private TraceServiceConnection connection;
	private int timeout;
	private int retryCount;
	private long time;
	ITraceService service;
	final TraceOptions options = new TraceOptions();

	TraceServiceClient(Context ctx) {
		this.context = ctx;
	}

	final void setInterval(int interval) {
		this.options.setInterval(interval);
	}

	final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	final void setRange(int min, int max) {
		this.options.setRange(min, max);
	}

	final void addListener(ResultCallback callback) {
		this.listeners.add(callback);
	}

	final void removeListener(ResultCallback callback) {
		this.listeners.remove(callback);
	}

	final void setParamsProvider(final ParamsProvider provider) {
		this.options.paramsProvider = new IParamsProvider.Stub() {
			@Override
			public String getParams() {
				return new JSONObject(provider.getExtraParams()).toString();
			}
		};
		try {
			if (this.service != null)
				this.service.setParamsProvider(this.options.paramsProvider);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	final void startTrack(TrackInfo info, ResultCallback callback) {
		this.connection = new TraceServiceConnection(this, callback, info, new RemoteCallback(callback));
		this.context.bindService(new Intent(this.context, TraceService.class), this.connection, Context.BIND_AUTO_CREATE);
	}

	final void setCallback(ResultCallback callback) {
		try {
			if (this.service != null)
				this.service.setCallback(new RemoteCallback(callback));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	final void bindTrack(TrackInfo info, ResultCallback callback) {
		if (this.service == null)
			return;
		try {
			this.service.stop(info, new RemoteCallback(callback));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		this.context.unbindService(this.connection);
		this.service = null;
	}

	final void setTime(long time) {
		this.time = time;
	}

	final long getTime() {
		return this.time;
	}

	final void submitNetworkRequest(NetworkRequest request, RequestListener listener) {
		TraceQuery.submit(request, listener);
	}

	final void submitAction(ActionRequest action, RequestListener listener) {
		TraceQuery.submit(action, listener);
	}

	final void submitFile(FileRequest file, RequestListener listener) {
		TraceQuery.submit(file, listener);
	}

	final void submitJob(JobRequest job, RequestListener listener) {
		TraceQuery.submit(job, listener);
	}

	final void submitHeader(HeaderRequest header, RequestListener listener) {
		TraceQuery.submit(header, listener);
	}

	final void submitPayload(PayloadRequest payload, RequestListener listener) {
		TraceQuery.submit(payload, listener);
	}

	final void submitCommand(CommandRequest command, RequestListener listener) {
		TraceQuery.submit(command, listener);
	}

	/**
	 * Service events go to the caller's callback and every added listener: start to onInit, pause
	 * to onProgress, stop to onFinished, error to onError.
	 */
	private final class RemoteCallback extends ITraceCallback.Stub {
		private final ResultCallback callback;

		RemoteCallback(ResultCallback callback) {
			this.callback = callback;
		}

		private List<ResultCallback> targets() {
			List<ResultCallback> targets = new CopyOnWriteArrayList<>(listeners);
			if (this.callback != null)
				targets.add(this.callback);
			return targets;
		}

		@Override
		public final void onStart(int code, String message) {
			for (ResultCallback target : targets())
				target.onInit(code, message);
		}

		@Override
		public final void onStop(int code, String message) {
			for (ResultCallback target : targets())
				target.onFinished(code, message);
		}

		@Override
		public final void onPause(int code, String message) {
			for (ResultCallback target : targets())
				target.onProgress(code, message);
		}

		@Override
		public final void onError(int code, String message) {
			for (ResultCallback target : targets())
				target.onError(code, message);
		}
	}
}
