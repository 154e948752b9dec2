// Stand-in for the trace SDK's NetworkRequest: nothing reads its contents here.
package lib.maps.sdk.trace.query.model;

public class NetworkRequest {
}
