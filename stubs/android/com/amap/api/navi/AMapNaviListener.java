// Stand-in for the AMap navigation engine's listener.
package com.amap.api.navi;

import com.amap.api.navi.model.*;
import com.autonavi.tbt.TrafficFacilityInfo;

public interface AMapNaviListener {
    void onInitNaviFailure();
    void onInitNaviSuccess();
    void onStartNavi(int navigationType);
    void onTrafficStatusUpdate();
    void onLocationChange(AMapNaviLocation location);
    void onGetNavigationText(int type, String text);
    void onGetNavigationText(String text);
    void onEndEmulatorNavi();
    void onArriveDestination();
    void onCalculateRouteSuccess(int[] ids);
    void onCalculateRouteSuccess(AMapCalcRouteResult result);
    void onCalculateRouteFailure(int errorCode);
    void onCalculateRouteFailure(AMapCalcRouteResult result);
    void onReCalculateRouteForYaw();
    void onReCalculateRouteForTrafficJam();
    void onArrivedWayPoint(int index);
    void onGpsOpenStatus(boolean enabled);
    void onNaviInfoUpdate(NaviInfo naviInfo);
    void onNaviInfoUpdated(AMapNaviInfo naviInfo);
    void updateCameraInfo(AMapNaviCameraInfo[] infos);
    void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status);
    void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);
    void showCross(AMapNaviCross cross);
    void hideCross();
    void showModeCross(AMapModelCross cross);
    void hideModeCross();
    void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);
    void showLaneInfo(AMapLaneInfo laneInfo);
    void hideLaneInfo();
    void notifyParallelRoad(int type);
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);
    void OnUpdateTrafficFacility(TrafficFacilityInfo info);
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);
    void updateAimlessModeStatistics(AimLessModeStat stat);
    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);
    void onNaviRouteNotify(AMapNaviRouteNotifyData data);
    void onPlayRing(int type);
}
