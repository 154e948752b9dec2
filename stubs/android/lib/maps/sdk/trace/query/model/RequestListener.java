// Stand-in for the trace SDK's query listener: one answer per request, a code with its message.
package lib.maps.sdk.trace.query.model;

public interface RequestListener {
	void onResult(int code, String message);
}
