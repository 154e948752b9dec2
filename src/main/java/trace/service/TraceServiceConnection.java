/*
 * ServiceConnection used by TraceServiceClient; it writes the bound proxy into the client's
 * service field, so the client's remote calls rely on this callback having fired. Each instance
 * holds the track info and both callbacks for one bind, captured at construction.
 */
package trace.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binding callback. It stores the service proxy, reports TRACE_BIND_SUCCESS_CODE, then starts the service with the
 * client's options and provider.
 */
final class TraceServiceConnection implements ServiceConnection {
	TraceServiceConnection(TraceServiceClient client,
			ResultCallback callback, TrackInfo trackInfo,
			ITraceCallback remoteCallback) {
		this.owner = client;
		this.callback = callback;
		this.track = trackInfo;
		this.remoteCallback = remoteCallback;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName,
			IBinder iBinder) {
		// A null proxy ends the method at once, with no onBound and no start.
		this.owner.service = ITraceService.Stub.asInterface(iBinder);
		if (this.owner.service == null) {
			return;
		}
		if (this.callback != null) {
			this.callback.onBound(ErrorCodes.TraceStatusCodes.TRACE_BIND_SUCCESS_CODE,
					ErrorCodes.TraceStatusCodes.TRACE_BIND_SUCCESS_MESSAGE);
		}
		// A RemoteException during start is reported to the result callback as TRACE_SERVICE_ERROR_CODE.
		try {
			// The client's options are read when the connection is made, not when it was built, so
			// changes made in between take effect.
			this.owner.service.start(this.track, this.owner.options,
					this.owner.options.paramsProvider, this.remoteCallback);
		} catch (RemoteException e) {
			if (this.callback != null)
				this.callback.onError(ErrorCodes.TraceStatusCodes.TRACE_SERVICE_ERROR_CODE,
						ErrorCodes.TraceStatusCodes.TRACE_SERVICE_ERROR_MESSAGE);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		// Only the proxy is cleared here; nothing rebinds, and the result callback gets no notice.
		this.owner.service = null;
	}

	final ResultCallback callback;
	final TrackInfo track;
	final ITraceCallback remoteCallback;
	final TraceServiceClient owner;
}
