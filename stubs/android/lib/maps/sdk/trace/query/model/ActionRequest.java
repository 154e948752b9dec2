// Stand-in for the trace SDK's ActionRequest: nothing reads its contents here.
package lib.maps.sdk.trace.query.model;

public class ActionRequest {
}
