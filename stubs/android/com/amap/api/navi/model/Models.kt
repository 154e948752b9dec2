// Stand-ins for the AMap navigation SDK's model types: empty where nothing reads them.
package com.amap.api.navi.model

class NaviLatLng(val latitude: Double, val longitude: Double) {
    override fun toString() = "$latitude,$longitude"
}

class AMapCalcRouteResult
class AMapLaneInfo
class AMapModelCross
class AMapNaviCameraInfo
class AMapNaviCross
class AMapNaviInfo
class AMapNaviLocation
class AMapNaviRouteNotifyData
class AMapNaviTrafficFacilityInfo
class AMapServiceAreaInfo
class AimLessModeCongestionInfo
class AimLessModeStat
class NaviInfo
