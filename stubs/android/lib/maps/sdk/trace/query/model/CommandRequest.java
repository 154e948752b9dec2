// Stand-in for the trace SDK's CommandRequest: nothing reads its contents here.
package lib.maps.sdk.trace.query.model;

public class CommandRequest {
}
