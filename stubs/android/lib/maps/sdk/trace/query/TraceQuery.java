// Stand-in for the trace SDK's query side: with no track server here, requests fail with the local request codes.
package lib.maps.sdk.trace.query;

import lib.maps.sdk.trace.query.model.RequestListener;

import static trace.service.ErrorCodes.RequestErrorCodes.*;

public final class TraceQuery {
	public static void submit(Object request, RequestListener listener) {
		if (request == null)
			listener.onResult(EMPTY_PARAMS_CODE, EMPTY_PARAMS_MESSAGE);
		else
			listener.onResult(REQUEST_FAILED_CODE, REQUEST_FAILED_MESSAGE);
	}
}
