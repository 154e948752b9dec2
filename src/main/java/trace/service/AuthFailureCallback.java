package trace.service;

import android.os.RemoteException;

import lib.maps.sdk.core.internal.AuthChecker;

/**
 * Runs on auth failure. It blocks later starts, reports AUTH_FAILED_CODE to any current callback, then pauses
 * the tracker.
 */
final class AuthFailureCallback implements AuthChecker.FailureCallback {
	AuthFailureCallback(TraceService service) {
		this.service = service;
	}

	@Override
	public final void onAuthFailed() {
		this.service.authorized = false;
		if (this.service.remoteCallback != null)
			try {
				this.service.remoteCallback.onStart(ErrorCodes.TraceStatusCodes.AUTH_FAILED_CODE,
						ErrorCodes.TraceStatusCodes.AUTH_FAILED_MESSAGE);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		this.service.setPaused(true);
	}

	final TraceService service;
}
