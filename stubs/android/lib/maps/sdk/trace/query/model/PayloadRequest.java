// Stand-in for the trace SDK's PayloadRequest: nothing reads its contents here.
package lib.maps.sdk.trace.query.model;

public class PayloadRequest {
}
