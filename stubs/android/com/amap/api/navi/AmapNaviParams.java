// Stand-in for the AMap navigation page's request: start, end, type and flags as set.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final Poi end;
    private final AmapNaviType naviType;
    private boolean useInnerVoice, multipleRouteNaviMode, needDestroyDriveManagerInstanceWhenNaviExit;

    /**
     * This stub drops the waypoint list, while the AMap SDK routes through the waypoints given
     * here.
     */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.end = end;
        this.naviType = naviType;
    }

    public Poi getStart() { return start; }
    public Poi getEnd() { return end; }
    public AmapNaviType getNaviType() { return naviType; }
    public boolean isUseInnerVoice() { return useInnerVoice; }
    public void setUseInnerVoice(boolean useInnerVoice) { this.useInnerVoice = useInnerVoice; }
    public boolean isMultipleRouteNaviMode() { return multipleRouteNaviMode; }
    public void setMultipleRouteNaviMode(boolean multipleRouteNaviMode) { this.multipleRouteNaviMode = multipleRouteNaviMode; }
    public boolean isNeedDestroyDriveManagerInstanceWhenNaviExit() { return needDestroyDriveManagerInstanceWhenNaviExit; }
    public void setNeedDestroyDriveManagerInstanceWhenNaviExit(boolean needDestroy) { needDestroyDriveManagerInstanceWhenNaviExit = needDestroy; }
}
