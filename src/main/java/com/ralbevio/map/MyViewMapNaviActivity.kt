/*
 * Runs turn-by-turn drive navigation between two coordinates that start() packs into the Intent.
 * onCreate copies the four doubles into fields and attaches this activity as a listener to the
 * shared AMapNavi engine and to mAMapNaviView. From then on the engine drives the flow:
 * onInitNaviSuccess asks for a drive route, onCalculateRouteSuccess(IntArray) starts navigation,
 * and onStartNavi turns on voice. onNaviCancel finishes the activity, and onDestroy stops the
 * engine and detaches. The view gets every lifecycle step forwarded, and the other callbacks have
 * empty bodies apart from onNaviBackClick returning false.
 */
package com.ralbevio.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.autonavi.tbt.TrafficFacilityInfo
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.logNonNull
import kotlinx.android.synthetic.main.activity_my_map_navi.*

class MyViewMapNaviActivity : BaseActivity(), AMapNaviListener, AMapNaviViewListener {

    companion object {

        /**
         * These keys are shared by start() and onCreate, so a key that differs between the two
         * would leave its coordinate at the 0.0 default.
         */
        const val KEY_START_LAT = "START_LAT"
        const val KEY_START_LON = "START_LON"
        const val KEY_END_LAT = "END_LAT"
        const val KEY_END_LON = "END_LON"

        /**
         * Builds an explicit Intent carrying the four coordinates as Double extras; startActivity
         * is only reached through a safe call on the nullable context.
         */
        fun start(context: Context?,
                  startLat: Double,  startLon: Double,
                  endLat: Double, endLon: Double) {
            val intent = Intent(context, MyViewMapNaviActivity::class.java)
            intent.putExtra(KEY_START_LAT, startLat)
            intent.putExtra(KEY_START_LON, startLon)
            intent.putExtra(KEY_END_LAT, endLat)
            intent.putExtra(KEY_END_LON, endLon)
            context?.startActivity(intent)
        }
    }

    // Holds the target from onCreate until onInitNaviSuccess builds the route, because the route
    // request happens in a later engine callback and not in onCreate. A missing extra leaves 0.0
    // here, and the route is then requested from that point.
    private var startLat = 0.0
    private var startLon = 0.0
    private var endLat = 0.0
    private var endLon = 0.0
    // Assigned in onCreate from AMapNavi.getInstance(this), which returns the shared engine, so
    // this activity stays registered on it until onDestroy removes it.
    private lateinit var mAMapNavi: AMapNavi

    override fun getLayoutId(): Int {
        return R.layout.activity_my_map_navi
    }

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extras are read first so the fields already hold the target before the engine can
        // call onInitNaviSuccess.
        intent?.let {
            startLat = it.getDoubleExtra(KEY_START_LAT, 0.0)
            startLon = it.getDoubleExtra(KEY_START_LON, 0.0)
            endLat = it.getDoubleExtra(KEY_END_LAT, 0.0)
            endLon = it.getDoubleExtra(KEY_END_LON, 0.0)
        }

        mAMapNavi = AMapNavi.getInstance(this)
        mAMapNavi.addAMapNaviListener(this)

        // mAMapNaviView is resolved from activity_my_map_navi through the synthetic import, so
        // that layout must already be set when this runs. The view also needs
        // onCreate(savedInstanceState) forwarded before it can build its map.
        mAMapNaviView.setAMapNaviViewListener(this)
        mAMapNaviView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        mAMapNaviView.onDestroy()
        // The navigation engine is shared, so this screen stops it and leaves its listeners.
        mAMapNavi.stopNavi()
        mAMapNavi.removeAMapNaviListener(this)
    }

    // calculateDriveRoute takes lists, so the single start and end points are wrapped in
    // one-element lists, and an empty waypoint list asks for a direct route. For example,
    // start(ctx, 39.9, 116.4, 31.2, 121.5) gives a start list of [NaviLatLng(39.9, 116.4)]. The
    // result comes back through the route success or failure callbacks.
    override fun onInitNaviSuccess() {
        val startLatLng = NaviLatLng(startLat, startLon)
        val endLatLng = NaviLatLng(endLat, endLon)
        val startList = arrayListOf(startLatLng)
        val endList = arrayListOf(endLatLng)
        val wayList = arrayListOf<NaviLatLng>()
        mAMapNavi.calculateDriveRoute(startList, endList, wayList, 10)
        // Logs both points after the request has been made.
        logNonNull(startLatLng.toString())
        logNonNull(endLatLng.toString())
    }

    // If initialisation fails, no route is requested and the screen stays open without guidance.
    override fun onInitNaviFailure() {

    }

    // Only this overload starts navigation; the AMapCalcRouteResult overload below is empty, so
    // guidance depends on the engine calling this one.
    override fun onCalculateRouteSuccess(ids: IntArray?) {
        mAMapNavi.startNavi(1)
    }

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
    }

    // Route failures are not handled, so the screen stays open with no guidance running.
    override fun onCalculateRouteFailure(errorCode: Int) {
    }

    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
    }

    // Voice is only started once navigation has actually begun.
    override fun onStartNavi(navigationType: Int) {
        mAMapNavi.startSpeak()
    }

    override fun onTrafficStatusUpdate() {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onReCalculateRouteForYaw() {

    }

    override fun onLocationChange(location: AMapNaviLocation?) {

    }

    override fun onGetNavigationText(type: Int, text: String?) {
    }

    override fun onGetNavigationText(text: String?) {

    }

    override fun onEndEmulatorNavi() {

    }

    override fun onArriveDestination() {

    }

    override fun onArrivedWayPoint(index: Int) {

    }

    override fun onGpsOpenStatus(enable: Boolean) {

    }

    override fun onNaviSetting() {

    }

    override fun onNaviMapMode(isLock: Int) {

    }

    // Finishing leads to onDestroy, which stops the shared engine and removes this listener.
    override fun onNaviCancel() {
        finish()
    }

    override fun onNaviTurnClick() {

    }

    override fun onNextRoadClick() {

    }

    override fun onScanViewButtonClick() {

    }

    override fun onLockMap(isLock: Boolean) {
    }

    override fun onNaviViewLoaded() {
    }

    override fun onNaviInfoUpdate(naviinfo: NaviInfo?) {
    }

    override fun onNaviInfoUpdated(naviinfo: AMapNaviInfo?) {
    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {

    }

    override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {

    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {

    }

    override fun showCross(aMapNaviCross: AMapNaviCross?) {
    }

    override fun hideCross() {

    }

    override fun showModeCross(aMapModelCross: AMapModelCross?) {
    }

    override fun hideModeCross() {

    }

    override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {
    }

    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {
    }

    override fun hideLaneInfo() {
    }

    override fun notifyParallelRoad(i: Int) {

    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {
    }

    override fun OnUpdateTrafficFacility(i: TrafficFacilityInfo?) {
    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo>?) {
    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {

    }

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {
    }

    override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {
    }

    override fun onPlayRing(i: Int) {
    }

    override fun onNaviViewShowMode(i: Int) {
    }

    // Returns false and does nothing else when the back button is clicked.
    override fun onNaviBackClick(): Boolean {
        return false
    }

    override fun onMapTypeChanged(p0: Int) {

    }

    // Forwards resume and pause to the map view, which needs these calls alongside the onCreate
    // and onDestroy forwarding.
    override fun onResume() {
        super.onResume()

        mAMapNaviView.onResume()
    }

    override fun onPause() {
        super.onPause()

        mAMapNaviView.onPause()
    }

}
