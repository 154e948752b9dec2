/*
 * Runs a single order screen. It tracks the device position on an AMap map, loads the order's
 * route once the first location fix arrives, and lets the user advance the order by sliding a
 * confirm control. Each fix updates currentLat and currentLng, which loadOrder, the slide handler,
 * the recenter button and startNavi all read. Loaded route data fills the address, name and phone
 * fields that the call and navigation buttons use. initViews must run before initData, because
 * startLocating and onDestroy use the location client created there.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.services.route.RouteSearch
import com.chinalwb.slidetoconfirmlib.ISlideListener
import com.ralbevio.R
import com.ralbevio.XApp
import com.ralbevio.banner.BaseActivity
import com.ralbevio.bean.OrderRouteBean
import com.ralbevio.bean.UserCancelBean
import com.ralbevio.logError
import com.ralbevio.misc.AudioPlayer
import com.ralbevio.misc.VibratorHelper
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.utils.CallUtil
import com.ralbevio.utils.StatusBarUtil
import com.ralbevio.viewmodel.OrderViewModel
import kotlinx.android.synthetic.main.activity_order_start.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderStartActivity : BaseActivity() {
    private lateinit var orderViewModel: OrderViewModel

    private lateinit var mLocationClient: AMapLocationClient
    var mLocationOption: AMapLocationClientOption? = null

    private var markerOptions: MarkerOptions? = null

    private var terminusAddress: String = ""
    private var originAddress: String = ""
    private var orderType: String = "1"

    /**
     * Last order status received from the server, starting at 1. onSlideDone sends it back
     * unchanged, and the reply to the reload decides the next label.
     */
    private var status: Int = 1

    /**
     * Stays 0.0 until the first successful fix, so startNavi reads a zero coordinate as "position
     * unknown".
     */
    private var currentLat: Double = 0.0
    private var currentLng: Double = 0.0
    private var terminusLat: Double = 0.0
    private var terminusLng: Double = 0.0
    private var originLat: Double = 0.0
    private var originLng: Double = 0.0

    /**
     * Placeholder numbers dialled by the start and end phone buttons until showUserInfo replaces
     * them with the loaded mobiles.
     */
    private var originMobile: String = "4001234567"
    private var terminusMobile: String = "4001234567"

    /**
     * Empty until the first successful loadOrder, so a cancel event that arrives earlier plays
     * with an empty path.
     */
    private var userCancelMp3: String = ""

    /**
     * Only fixes with errorCode 0 are used; a null location is ignored, and other codes are only
     * logged.
     */
    var mLocationListener = AMapLocationListener { location ->
        if (null != location) {
            if (location.errorCode == 0) {
                currentLat = location.latitude
                currentLng = location.longitude

                // Clears the map before the marker is added again below, so each fix leaves one
                // position marker instead of one per update.
                aMap.clear(true)
                // The order is requested only on the first good fix, so the route request carries
                // a real position rather than 0.0,0.0. Later fixes only move the marker and the
                // camera.
                if (isFirst) {
                    loadOrder()
                    isFirst = !isFirst
                }

                // Recentres at zoom 19 on every fix, which is every 10 s with the interval set in
                // startLocating, so manual panning is undone each time.
                aMap.moveCamera(
                    CameraUpdateFactory
                        .newLatLngZoom(LatLng(currentLat, currentLng), 19f)
                )

                val uiSettings = aMap.uiSettings
                uiSettings.isZoomControlsEnabled = false
                // One MarkerOptions is created and then reused, with a new position set for each
                // fix.
                if (markerOptions == null) {
                    markerOptions = MarkerOptions()
                }
                markerOptions?.position(LatLng(currentLat, currentLng))
                markerOptions?.title("从这里出发")
                markerOptions?.visible(true)
                val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.loaction_icon_map
                    )
                )
                markerOptions?.icon(bitmapDescriptor)
                aMap.addMarker(markerOptions)
            } else {
                logError("AmapErrorlocation Error, ErrCode:"
                                + location.errorCode + ", errInfo:"
                                + location.errorInfo)
            }
        }
    }

    private lateinit var aMap: AMap


    /*首次定位成功时加载订单*/
    private var isFirst: Boolean = true
    /**
     * Fetches the route for the "id" extra together with the current position. It is called after
     * the first fix and again after every slide, whether the upload succeeded or not.
     */
    private fun loadOrder() {
        // ViewModelProviders.of returns the same activity-scoped instance that the slide listener
        // uses.
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        val orderId = intent.getStringExtra("id")

        orderViewModel.getOrderRoute(
            orderId,
            currentLat.toString(),
            currentLng.toString()
        )
            .observe(this, Observer { resource ->

                if (resource.code == Resource.SUCCESS && resource.data != null) {
                    val userInfo = resource.data.user_info
                    // Stored before handleOrderStatus so the next slide uploads the status the
                    // screen is showing.
                    status = resource.data.status
                    userCancelMp3 = resource.data.user_cancel_mp3
                    showUserInfo(userInfo)
                    handleOrderStatus(status, userInfo, resource.data)
                } else {
                    slide_to_confirm.setText("chongshi")
                }
            })
    }

    private fun startLocating() {
        // Continuous high-accuracy updates every 10000 ms with mock locations disabled; every
        // result goes to mLocationListener.
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置是否返回地址信息
        mLocationOption!!.setNeedAddress(true)
        //设置是否只定位一次
        mLocationOption!!.setOnceLocation(false)
        //设置是否强制刷新WIFI
        mLocationOption!!.setWifiActiveScan(true)
        //设置是否允许模拟位置
        mLocationOption!!.setMockEnable(false)
        //设置定位间隔
        mLocationOption!!.setInterval(10000)
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
    }

    /**
     * The MapView must receive each lifecycle callback, which this and the overrides below
     * forward. register here pairs with unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.map_view)!!.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.map_view)!!.onDestroy()
        // Stops the continuous updates started in initData, so the client lets go of this screen.
        mLocationClient.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_view)!!.onPause()

    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_view)!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map_view)!!.onSaveInstanceState(outState)
    }


    /**
     * Delivered on the main thread. It plays the cancel audio from the loaded order, vibrates and
     * closes the screen, whatever the bean holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onUserCancel(bean: UserCancelBean) {
        AudioPlayer().play(this, userCancelMp3)
        VibratorHelper.vibrate(this,5000)
        finish()
    }

    /**
     * The client is built on the application instance, not this activity, and the listener is
     * attached before startLocating starts updates.
     */
    override fun initViews() {
        StatusBarUtil.clearTranslucentFlag(this)
        val map_view = findViewById<MapView>(R.id.map_view)
        aMap = map_view!!.map
        mLocationClient = AMapLocationClient(XApp.instance)
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener)
        routeSearch = RouteSearch(this)
    }

    override fun initListeners() {

    }

    override fun getLayoutId() = R.layout.activity_order_start

    /**
     * Wires every click handler, then starts locating. The order itself loads later, from the
     * first location callback.
     */
    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }
        ib_tel.setOnClickListener {
            CallUtil.dial(this, "4001234567")
        }
        iv_tel_start.setOnClickListener {
            CallUtil.dial(this, originMobile)

        }
        iv_tel_end.setOnClickListener {
            CallUtil.dial(this, terminusMobile)

        }

        // Recentres on the last fix; before any fix this is 0.0,0.0.
        ib_my_location.setOnClickListener {
            aMap.moveCamera(
                CameraUpdateFactory
                    .newLatLngZoom(LatLng(currentLat, currentLng), 19f)
            )
        }
        // Navigates to the origin loaded by showUserInfo; before loading, the target is an empty
        // address at 0.0,0.0.
        iv_daohang.setOnClickListener {
            startNavi(this, originAddress, originLat, originLng)
        }
        iv_daohang_end.setOnClickListener {
            startNavi(this, terminusAddress, terminusLat, terminusLng)
        }
        // The hint view iv is hidden while dragging and shown again if the slide is abandoned.
        slide_to_confirm.setSlideListener(object : ISlideListener {
            override fun onSlideMove(confirmedPercent: Float) {
                iv.setVisibility(View.GONE)
            }

            override fun onSlideCancel() {
                iv.setVisibility(View.VISIBLE)
            }

            override fun onSlideStart() {
            }

            // Uploads the current status and position, then reloads on both success and failure.
            // handleOrderStatus then either relabels the slider or leaves the screen.
            override fun onSlideDone() {
                orderViewModel = ViewModelProviders.of(this@OrderStartActivity).get(OrderViewModel::class.java)
                val orderId = intent.getStringExtra("id")
                orderViewModel.startOrder(
                    orderId,
                    status.toString(),
                    currentLat.toString(),
                    currentLng.toString(),
                    null, ""
                ).observe(
                    this@OrderStartActivity,
                    Observer { resource ->
                        if (resource.code == Resource.SUCCESS) {
                            //上传成功,再次加载数据
                            loadOrder()
                        } else {
                            // A null message skips the toast, but the order is still reloaded.
                            if (resource.msg != null)
                                showToast(this@OrderStartActivity, resource.msg)
                            loadOrder()
                        }
                    })
            }
        })
        startLocating()
    }

    /**
     * Copies the loaded addresses, coordinates and phones into fields so the navigation and call
     * buttons use the server values.
     */
    private fun showUserInfo(userInfo: OrderRouteBean.UserInfo) {
        tv_origin_adress.text = userInfo.address
        originAddress = userInfo.address
        tv_terminus_address.text = userInfo.terminus_address
        terminusAddress = userInfo.terminus_address
        terminusLat = userInfo.terminus_lat
        terminusLng = userInfo.terminus_lng
        originLat = userInfo.origin_lat
        originLng = userInfo.origin_lng
        // A null or empty terminus name hides the second name row.
        if (TextUtils.isEmpty(userInfo.terminus_name)) {
            tv_name_02.setVisibility(View.GONE)
        } else {
            tv_name_02.setVisibility(View.VISIBLE)
            tv_name_02.text = userInfo.terminus_name
        }
        tv_name_01.text = userInfo.name
        originMobile = userInfo.mobile
        terminusMobile = userInfo.terminus_mobile
    }

    /**
     * Statuses 1 to 3 only relabel the slider and show iv. 4 opens CompleteOrderActivity with the
     * order mobile and id, then closes. 5 clears the socket's order info and closes. Any other
     * value changes nothing.
     */
    private fun handleOrderStatus(status: Int, userInfo: OrderRouteBean.UserInfo, data: OrderRouteBean) {
        when (status) {
            5 -> {
                // Safe call: if no socket service exists, the order info is not cleared, but the
                // screen still finishes.
                SplashActivity.webSocketService?.setOrderInfo("", "")
                this.finish()
            }
            1 -> {
                slide_to_confirm.setText("确认已接到宠物")
                iv.setVisibility(View.VISIBLE)
            }
            2 -> {
                slide_to_confirm.setText("确认已出发")
                iv.setVisibility(View.VISIBLE)
            }
            3 -> {
                slide_to_confirm.setText("确认已到达")
                iv.setVisibility(View.VISIBLE)
            }
            4 -> {
                //完成
                CompleteOrderActivity.start(this@OrderStartActivity, userInfo.order_mobile, data.order_id)
                this@OrderStartActivity.finish()
            }
        }

    }

    private var navi: AMapNavi? = null
    private lateinit var routeSearch: RouteSearch

    /**
     * 开始导航
     */
    fun startNavi(context: Context?, address: String, latitude: Double, longitude: Double) {
        // Without a start point the route page is opened with a null start.
        var startPoi: Poi? = null
        // If either coordinate is exactly 0.0, the position counts as unknown; for example, before
        // the first fix both are 0.0, so startPoi stays null.
        if (currentLat != 0.0 && currentLng != 0.0) {
            startPoi = Poi("当前位置", LatLng(currentLat, currentLng), "")
        }
        val endPoi = Poi(address, LatLng(latitude, longitude), "")
        // No waypoints, driving mode; the route page is shown with no listener.
        val params = AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER)
        params.setUseInnerVoice(true)
        params.setMultipleRouteNaviMode(true)
        params.setNeedDestroyDriveManagerInstanceWhenNaviExit(true)
        AmapNaviPage.getInstance().showRouteActivity(context, params, null)
    }

    /**
     * Puts the order id in the "id" extra that loadOrder and onSlideDone read. With a null context
     * the intent is built but never started.
     */
    companion object launcher {
        fun start(context: Context?, id: String) {
            val intent = Intent(context, OrderStartActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }
}
