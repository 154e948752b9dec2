/*
 * Runs an in-progress order on a map screen: the map shows the current position, a list shows the
 * route's via points between a start header and a terminus footer, and a slide control confirms
 * each step. Location fixes from the AMap client set latitude and longitude, and the first fix
 * triggers loadOrder. loadOrder fetches the route through OrderViewModel, and handleOrderStatus
 * and updateViaStatus turn it into the slide label plus the statusCode and viaIndex pair that the
 * next slide sends to startOrder. Each startOrder response reloads the route, so the label
 * advances one step per slide. The location listener uses aMap and the route code uses headView
 * and footView, so initViews must set these lateinit fields before initData starts location
 * updates. An EventBus cancel event ends the screen with sound and vibration.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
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
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.chinalwb.slidetoconfirmlib.ISlideListener
import com.ralbevio.R
import com.ralbevio.XApp
import com.ralbevio.banner.BaseActivity
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.bean.OrderRouteBean
import com.ralbevio.bean.UserCancelBean
import com.ralbevio.inflateView
import com.ralbevio.logNonNull
import com.ralbevio.showToast
import com.ralbevio.misc.AudioPlayer
import com.ralbevio.misc.VibratorHelper
import com.ralbevio.net.Resource
import com.ralbevio.ui.adapter.ComponyRvAdapter
import com.ralbevio.utils.CallUtil
import com.ralbevio.utils.DialogUtil
import com.ralbevio.utils.StatusBarUtil
import com.ralbevio.viewmodel.OrderViewModel

import kotlinx.android.synthetic.main.activity_order_start_compony.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ComponyOrderStartActivty:BaseActivity() {
    private lateinit var orderViewModel: OrderViewModel
    private var userCancelMp3:String = ""
    private lateinit var locationClient: AMapLocationClient
    /**
     * Built and handed to locationClient in initLocation.
     */
    var locationOption: AMapLocationClientOption? = null
    private var markerOptions: MarkerOptions? = null
    /**
     * latitude and longitude stay 0.0 until the first successful fix, and until then startOrder
     * and getOrderRoute receive "0.0"; navigateTo reads 0.0 as having no fix.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private lateinit var aMap: AMap




    /**
     * While true, route reloads leave the list alone; tv_show_more sets it false so later reloads
     * refresh the list, and ib_my_location sets it back to true.
     */
    private var initialLoad = true

    /**
     * Replaced on each successful route load and shown when tv_show_more is tapped.
     */
    private var viaList:MutableList<OrderRouteBean.Via> = mutableListOf<OrderRouteBean.Via>()

    private var fullViaList:MutableList<OrderRouteBean.Via> = mutableListOf<OrderRouteBean.Via>()

    private lateinit var headView:View
    private lateinit var footView:View

    companion object{
        fun start(context: Context?,id:String){
            val intent = Intent(context,ComponyOrderStartActivty::class.java)
            intent.putExtra("id",id)
            context?.startActivity(intent)

        }
    }
    /**
     * True only until the first successful fix; that fix loads the order with showInfo true, and
     * every later load passes false, so the header and footer are filled once.
     */
    private var followLocation = true
    /**
     * statusCode and viaIndex are the pair sent on the next slide; "-1" means the step is not tied
     * to a via point.
     */
    private var statusCode = "1"
    private var viaIndex = "-1"
    /**
     * Starts empty and is filled only through replaceData.
     */
    private val adapter: ComponyRvAdapter by lazy {
        ComponyRvAdapter(mutableListOf<OrderRouteBean.Via>())
    }

    /**
     * Runs every 3000 ms (see initLocation); each good fix updates the coordinates and redraws one
     * marker, and only the first fix also loads the order and zooms the camera to level 19.
     */
    var locationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            aMapLocation?.let {
                if (it.errorCode == 0) {
                    latitude = it.latitude
                    longitude = it.longitude
                    if (followLocation){
                        loadOrder(followLocation)
                        // Flipping to false keeps later fixes from reloading the order or pulling
                        // the camera back after the user pans.
                        followLocation = !followLocation
                        this@ComponyOrderStartActivty.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(latitude,longitude),19f))
                    }
                    // Clearing before adding keeps a single position marker on the map rather than
                    // one per fix.
                    this@ComponyOrderStartActivty.aMap.clear(true)
                    val uiSetting = this@ComponyOrderStartActivty.aMap.uiSettings
                    uiSetting.isMyLocationButtonEnabled = false
                    this@ComponyOrderStartActivty.aMap.uiSettings.isZoomControlsEnabled = false
                    // One MarkerOptions is reused across fixes, and only its position changes.
                    if (markerOptions == null){
                        markerOptions = MarkerOptions()
                    }
                    markerOptions?.position(LatLng(latitude,longitude))
                    markerOptions?.title("从这里出发")
                    markerOptions?.visible(true)
                    val bitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(
                            BitmapFactory.decodeResource(resources, R.mipmap.loaction_icon_map))
                    markerOptions?.icon(bitmapDescriptor)
                    aMap.addMarker(markerOptions)
                } else {
                    // On a failed fix the coordinates keep their last good values.
                    logNonNull("AmapErrorlocation Error, ErrCode:" + it.errorCode + ", errInfo:" + it.errorInfo)
                }
            }
        }
    }
    /**
     * The header holds the start address and the footer the terminus; showUserInfo fills both and
     * handleOrderStatus changes the header.
     */
    private fun initHeaderFooter(){
        headView = inflateView(R.layout.item_compony_rv_headview)
        footView = inflateView(R.layout.item_compony_rv_footview)
        adapter.addHeaderView(headView)
        adapter.addFooterView(footView)
    }

    /**
     * Asks for continuous high-accuracy fixes every 3000 ms with mock locations refused; the
     * updates reach locationListener, set in initViews.
     */
    private fun initLocation() {
        locationOption = AMapLocationClientOption()
        locationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        locationOption!!.isNeedAddress = true
        locationOption!!.isOnceLocation = false
        locationOption!!.isWifiActiveScan = true
        locationOption!!.isMockEnable = false
        locationOption!!.interval = 3000
        locationClient.setLocationOption(locationOption)
        locationClient.startLocation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The AMap MapView needs each activity lifecycle call forwarded to it, as here and in the
        // methods below.
        map_view.onCreate(savedInstanceState)
        // Registration lets onUserCancel receive events until onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
        // Stops the updates started in initLocation, so the client lets go of this screen.
        locationClient.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    /**
     * Plays userCancelMp3, which stays empty (nothing plays) until a successful route load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onUserCancel(bean: UserCancelBean) {
        AudioPlayer().play(this,userCancelMp3)
        VibratorHelper.vibrate(this, 5000)
        finish()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_order_start_compony
    }
    override fun initViews() {
        // The dialog is dismissed only in loadOrder's observer, so it stays up until the first fix
        // has loaded the route.
        DialogUtil.showDialog(this)
        StatusBarUtil.clearTranslucentFlag(this)
        val mMapView = findViewById<MapView>(R.id.map_view)
        aMap = mMapView.map
        // The client is built with the application instance.
        locationClient = AMapLocationClient(XApp.instance)
        locationClient.setLocationListener(locationListener)
        val rl_list = findViewById<RecyclerView>(R.id.rl_list)
        rl_list.layoutManager = LinearLayoutManager(this)
        rl_list.adapter = adapter
        initHeaderFooter()

    }

    override fun initListeners() {
    }

    /**
     * initLocation runs last so all click and slide handlers are in place before the first fix
     * calls loadOrder.
     */
    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }
        ib_tel.setOnClickListener {
            CallUtil.dial(this,"4001234567")
        }
        // Recenters on the last fix, shows fullViaList and returns the list to the state that
        // reloads do not touch.
        ib_my_location.setOnClickListener {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(latitude,longitude),19f))
            adapter.replaceData(fullViaList)
            tv_show_more.visibility = View.VISIBLE
            initialLoad = true
        }
        // Shows every via point and lets later route loads refresh the list.
        tv_show_more.setOnClickListener {
            adapter.replaceData(viaList)
            tv_show_more.visibility = View.GONE
            initialLoad = false
        }

        slide_to_confirm.setSlideListener(object :ISlideListener{
            override fun onSlideMove(value: Float) {
                iv.visibility = View.GONE
            }

            // Sends the step chosen by the last handleOrderStatus with the current coordinates,
            // then reloads the route whether or not the call succeeded; followLocation is false by
            // then, so the header and footer are not refilled.
            override fun onSlideDone() {
                orderViewModel  = ViewModelProviders.of(this@ComponyOrderStartActivty).get(OrderViewModel::class.java)
                val id = intent.getStringExtra("id")
                orderViewModel.startOrder(id,statusCode,
                    latitude.toString(),longitude.toString(),viaIndex,"").observe(this@ComponyOrderStartActivty, object : Observer<Resource<ExampleInfo>> {
                    override fun onChanged(modelResource: Resource<ExampleInfo>) {

                        if (modelResource.code == Resource.SUCCESS){
                            loadOrder(followLocation)
                        }else{
                             modelResource.msg?.let { showToast(this@ComponyOrderStartActivty,it) }
                            loadOrder(followLocation)
                        }
                    }
                })
            }

            override fun onSlideStart() {

            }

            override fun onSlideCancel() {
                iv.visibility = View.VISIBLE
            }

        })

        // bean is taken from the adapter's current data at the clicked position, so it matches
        // whichever list was last passed to replaceData.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = (adapter.data as MutableList<OrderRouteBean.Via>)[position]

            when(view.id) {
                R.id.iv_tel_one -> {
                        CallUtil.dial(this,bean.via_tel)
                }
                R.id.iv_navi_one -> {
                    navigateTo(this,bean.address,bean.latitude,bean.longitude)
                }
            }
        }
        initLocation()
    }

    /**
     * Fetches the route for the intent's id at the current coordinates. On success with data it
     * stores the cancel sound, the via list and the server status, then lets handleOrderStatus
     * choose the next step. The dialog is dismissed on every response.
     */
    private fun loadOrder(showInfo:Boolean) {
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        val id = intent.getStringExtra("id")
        orderViewModel.getOrderRoute(id,latitude.toString(),longitude.toString()).observe(this, object : Observer<Resource<OrderRouteBean>> {
           override fun onChanged(orderRouteBeanResource: Resource<OrderRouteBean>) {
               orderRouteBeanResource.let {

                   if (it.code == Resource.SUCCESS&&it.data!=null){
                       // onUserCancel plays this once a load has set it.
                       userCancelMp3 = it.data.user_cancel_mp3

                       viaList = it.data.user_info.via_infos as MutableList<OrderRouteBean.Via>
                       // Holds the raw server status; handleOrderStatus may replace it with the
                       // step to send next.
                       statusCode = it.data.status.toString()

                       // Example: after tv_show_more (initialLoad false), a reload from a slide
                       // (showInfo false) refreshes the list.
                       if (!initialLoad && !showInfo){ //未加载详细数据
                           adapter.replaceData(it.data.user_info.via_infos)
                       }
                       handleOrderStatus(it.data)
                       if (showInfo){ //加载详细数据
                           showUserInfo(it.data.user_info)
                       }
                   }
               }
               DialogUtil.dismissDialog()
           }
        })
    }


    /**
     * Header and footer share view ids, so each lookup is scoped to its own view. Each call
     * replaces the earlier click listeners.
     */
    private fun showUserInfo(info: OrderRouteBean.UserInfo) {
        val startAddress =
                headView.findViewById<TextView>(R.id.tv_address)
        val startName =
                headView.findViewById<TextView>(R.id.tv_name)
        val mobileStart = headView.findViewById<ImageView>(R.id.iv_tel_one)
        val navStart = headView.findViewById<ImageView>(R.id.iv_navi_one)
        val endAddress =
                footView.findViewById<TextView>(R.id.tv_address)
        val endName =
                footView.findViewById<TextView>(R.id.tv_name)
        val mobileEnd = footView.findViewById<ImageView>(R.id.iv_tel_one)
        val navEnd = footView.findViewById<ImageView>(R.id.iv_navi_one)
        startAddress.text = info.address
        startName.text = info.name
        endAddress.text = info.terminus_address
        endName.text = info.terminus_name
        mobileStart.setOnClickListener {
            CallUtil.dial(this,info.mobile)
        }
        mobileEnd.setOnClickListener {
            CallUtil.dial(this,info.terminus_mobile)
        }
        navStart.setOnClickListener {
            navigateTo(this,info.address,info.origin_lat,info.origin_lng)
        }
        navEnd.setOnClickListener {
            navigateTo(this,info.terminus_address,info.terminus_lat,info.terminus_lng)
        }


    }
    /**
     * Maps the server status to the slide label and to the next statusCode and viaIndex; statuses
     * outside "1" to "5" change nothing. Status "3" picks the first via point whose status is "0"
     * or "1". Example: via statuses "2","1","0" give updateViaStatus("1","1"), so statusCode "2"
     * and viaIndex "1". If every via point is "2", or the list is empty, the terminus step is
     * offered with statusCode "3".
     */
    fun handleOrderStatus(bean: OrderRouteBean) {
        when (bean.status.toString()){
            "1"->{
                slide_to_confirm.setText("确认已接到宠物")
                iv.visibility = View.VISIBLE
                statusCode = "1"
                viaIndex = "-1"
            }
            "2"->{
                slide_to_confirm.setText("确认已出发")
                iv.visibility = View.VISIBLE
                statusCode="2"
                viaIndex = "-1"
            }
            "3"->{
                var  viaUpdateStartPOI = true
                headView.findViewById<View>(R.id.view).setBackgroundResource(R.drawable.shape_home_bann_point_normal)
                for ((index,value ) in bean.user_info.via_infos.withIndex()){
                    if (value.status == "0"){ //如果更新到途经点,则重新显示途经点
                        viaUpdateStartPOI = false
                        updateViaStatus("0",index.toString())
                        break
                    }else if (value.status == "1"){ //如果更新到途经点,则重新显示途经点
                        viaUpdateStartPOI = false
                        updateViaStatus("1",index.toString())
                        break
                    }
                }
                // The terminus step is offered only when no via point is pending and the last one,
                // if there is one, has status "2".
                if (viaUpdateStartPOI && (bean.user_info.via_infos.lastOrNull()?.status ?: "2")=="2"){
                    slide_to_confirm.setText("到达终点")
                    iv.visibility = View.VISIBLE
                    statusCode = "3"
                    viaIndex = "-1"
                }
            }
            "4"->{
                slide_to_confirm.setText("确认完成")
                iv.visibility = View.VISIBLE
                // Status "4" hands the order mobile and order id to CompleteOrderActivity and
                // closes this screen.
                CompleteOrderActivity.start(this,bean.user_info.order_mobile,bean.order_id)
                finish()
            }
            "5"->{
                // Status "5" clears the order info on the shared socket service when one exists,
                // then closes the screen.
                val currService = SplashActivity.webSocketService
                if (currService != null) {
                    currService.setOrderInfo("", "")
                }
                finish()
            }
        }

    }

    /**
     * s "0" sets statusCode "1" and s "1" sets statusCode "2", each with viaIndex set to that via
     * point's index; any other s changes nothing.
     */
    public fun updateViaStatus(s: String, via_index: String) {
        when (s){
            "0"->{ //标签为前往下一个途经点
                slide_to_confirm.setText("前往下一个途经点")
                iv.visibility = View.VISIBLE
                statusCode = "1"
                viaIndex = via_index
            }
            "1"->{ //前往接宠物途中
                slide_to_confirm.setText("接到宠物")
                iv.visibility = View.VISIBLE
                statusCode = "2"
                viaIndex = via_index
            }
        }
    }

    /**
     * 使用高德地图导航
     */
    fun navigateTo(context: Context?, address: String, lat: Double, lng: Double) {

        // Both coordinates must be non-zero; a fix on the equator or the prime meridian is treated
        // as no fix, and the route page gets a null start.
        val start = if (latitude!=0.0&&longitude!=0.0)
            Poi("当前位置", LatLng(latitude,longitude), "")
        else null
        val end = Poi(address, LatLng(lat,lng), "")

        // Driving route straight to the end point, with no waypoints.
        val params = AmapNaviParams(start, null, end, AmapNaviType.DRIVER)
        //使用内置语音合成（TTS）
        params.isUseInnerVoice = true
        params.isMultipleRouteNaviMode = true //多路径
        params.isNeedDestroyDriveManagerInstanceWhenNaviExit = true //是否在退出导航的时候销毁导航实例
        AmapNaviPage.getInstance().showRouteActivity(context, params, null)
    }

}
