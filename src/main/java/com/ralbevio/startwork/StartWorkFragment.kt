/*
 * Shows the driver's home order list and keeps it current. Every refresh ends in loadData, which
 * fetches page 1 of home orders, keeps the alert audio, points the socket service at the current
 * order's client, fills the adapter and updates MainActivity's banners and nav header. initViews
 * subscribes to EventBus socket messages, which may sound an alert and always trigger a refresh;
 * onDestroy unsubscribes. Order buttons in the adapter call grabOrder.
 */
package com.ralbevio.startwork

import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralbevio.R
import com.ralbevio.activity.MainActivity
import com.ralbevio.banner.BaseFragment
import com.ralbevio.bean.SocketMessageTypeBean
import com.ralbevio.inflateView
import com.ralbevio.logInfo
import com.ralbevio.misc.AudioPlayer
import com.ralbevio.misc.PageLoader
import com.ralbevio.misc.VibratorHelper
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.ui.activity.ComponyOrderStartActivty
import com.ralbevio.ui.activity.OrderStartActivity
import com.ralbevio.ui.activity.SplashActivity
import com.ralbevio.ui.adapter.StartWorkFragmentRvAdapter
import com.ralbevio.utils.PreferenceDelegate
import com.ralbevio.utils.UserSession
import com.ralbevio.viewmodel.OrderViewModel
import kotlinx.android.synthetic.main.fragment_start_work.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Must be hosted by MainActivity, since loadData and grabOrder cast activity to it without a
 * check.
 */
class StartWorkFragment : BaseFragment() {
    lateinit var orderViewModel: OrderViewModel
    /**
     * Shares the "USER_ORDER_STATE" preference key and default "1" with StopWorkFragment. This
     * class writes "1" after a successful start request, and StopWorkFragment writes "2".
     */
    private var order_state by PreferenceDelegate("USER_ORDER_STATE", "1")

    private val pageLoaderLazy = lazy { PageLoader() }
    private val adapterLazy = lazy {
        StartWorkFragmentRvAdapter(mutableListOf<MultiItemEntity>())
    }

    /**
     * Uses orderViewModel as loadData last assigned it. The preference changes only on a success
     * response, so a failed request leaves the stored state as it was.
     */
    private fun startTakingOrders() {
        orderViewModel.setOrderStatus("1").observe(this) {
            if (it.code == Resource.SUCCESS) {
                activity?.let { act -> showToast(act, message = "开始接单") }
                order_state = "1"
            }
        }
    }

    /**
     * Set from each successful home-order response and read by onGetSocketMessage, so an alert
     * before the first load uses the initial value.
     */
    private var audio: String = ""
    private var warnAudio: String = ""
    private var orderMapper = OrderViewModel()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AudioPlayer().stop()
        VibratorHelper.cancelVibration(activity!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onGetSocketMessage(bean: SocketMessageTypeBean) {
        logInfo("订单消息")
        // Only event 2 plays the sound and vibrates for 5000 ms, but every message, of any event,
        // still refreshes the list.
        if (bean.event == 2) {
            //播放
            AudioPlayer().play(activity!!, audio)
            VibratorHelper.vibrate(activity!!, 5000L)
            logInfo("有新订单")
        }

        // 收到消息后刷新
        srf_view.isRefreshing = true
        // The spinner is turned on first because loadData's observer turns it off again on both
        // success and failure.
        pageLoaderLazy.value.refresh { loadData() }

    }


    override fun onResume() {
        super.onResume()
        // Reloads whenever the fragment resumes, so the list is fetched again when a screen opened
        // by grabOrder closes.
        pageLoaderLazy.value.refresh { loadData() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_start_work

    override fun initViews() {
        EventBus.getDefault().register(this)


        rv_view.layoutManager = LinearLayoutManager(activity)
        rv_view.adapter = adapterLazy.value

        srf_view.setOnRefreshListener {
            pageLoaderLazy.value.refresh { loadData() }
        }
        adapterLazy.value.setListener(object : StartWorkFragmentRvAdapter.OrderActionListener {
            override fun onOrderAction(orderId: String, orderType: String, action: String) {
                grabOrder(orderId, orderType, action)
            }
        }
        )
        activity?.inflateView(R.layout.layout_home_not_order)?.let { adapterLazy.value.setEmptyView(it) }
    }


    override fun loadData() {
        // Assigned on every load, which must happen before startTakingOrders reads this field.
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        orderViewModel.getHomeOrder(1).observe(this) {

            if (it.code == Resource.SUCCESS && it.data != null) {
                audio = it.data.audio
                warnAudio = it.data.warn_audio
                //设置订单推送j目标用户id
                val sendTime = it.data.now_order.send_time
                // The socket target changes only when the current order has a non-empty send_time;
                // otherwise the earlier target stays.
                if (!TextUtils.isEmpty(sendTime)) {
                    SplashActivity.webSocketService
                        ?.setOrderInfo(it.data.now_order.client_uid, "${it.data.now_order.id}")
                }
                adapterLazy.value.replaceData(orderMapper.buildOrderItems(it.data))
                val ac = activity as MainActivity
                ac.updateBanners(it.data)
                ac.updateNavHeader(
                    it.data.name,
                    it.data.driver_mobile,
                    it.data.head_img,
                    it.data.pet_name
                )
                srf_view.isRefreshing = false
            } else {
                srf_view.isRefreshing = false
                activity?.let { act -> it.msg?.let { msg -> showToast(act, msg) } }
            }

            // Runs after every response, success or failure. If the session reports state "2", it
            // sends a request to set the status back to "1".
            if (UserSession.getOrderState() == "2") {
                startTakingOrders()
            }
        }
    }

    //抢单
    fun grabOrder(orderId: String, orderType: String, action: String) {
        (activity as MainActivity).applyAuditStatus()

        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        orderViewModel.getGrabOrder(orderId)
            .observe(this) { response ->
                if (response.code == Resource.SUCCESS && response.data != null) {
                    // Action "0" only reloads the list. Any other action points the socket at the
                    // grabbed order's client and opens OrderStartActivity for orderType "0", or
                    // ComponyOrderStartActivty otherwise.
                    if (action == "0") {
                        loadData()
                    } else {
                        SplashActivity.webSocketService?.setOrderInfo(
                            response.data.client_uid,
                            response.data.order_id
                        )

                        if (orderType == "0") {
                            OrderStartActivity.launcher.start(activity, orderId)
                        } else {
                            ComponyOrderStartActivty.start(activity, orderId)
                        }
                    }

                } else {
                    activity?.let { act -> response.msg?.let { msg -> showToast(act, msg) } }
                }
            }
    }
}
