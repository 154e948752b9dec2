package trace.service;

import trace.service.IParamsProvider;
import trace.service.ITraceCallback;
import trace.service.TraceOptions;
import trace.service.TrackInfo;

interface ITraceService {
    void start(in TrackInfo trackInfo, in TraceOptions traceOptions, IParamsProvider paramProvider, ITraceCallback callback);
    void startTracking(ITraceCallback callback);
    void stopTracking(ITraceCallback callback);
    String getTrackId();
    void setActivityType(int activityType);
    void setLocationType(int locationType);
    void stop(in TrackInfo trackInfo, ITraceCallback callback);
    void setDistance(long distance);
    long getDistance();
    void setTrackId(String tid);
    void setInterval(int minMillis);
    void setRange(int min, int max);
    void setParamsProvider(IParamsProvider paramProvider);
    void setCallback(ITraceCallback callback);
}
