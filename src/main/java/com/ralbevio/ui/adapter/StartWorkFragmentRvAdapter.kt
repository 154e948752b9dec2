/*
 * Renders the home order list, which mixes three kinds of row chosen by itemType: booked orders,
 * current orders and normal orders, each with its own layout. On a normal-order row, the button
 * tap goes to an OrderActionListener set by the caller. Current-order and booked-order rows handle
 * their own tap. They pass the client uid and the order id to the web socket service held by
 * SplashActivity, then open one of two order-start screens depending on is_enter.
 */
package com.ralbevio.ui.adapter

import android.view.View
import android.widget.Button
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralbevio.R
import com.ralbevio.bean.HomeOrderBean
import com.ralbevio.ui.activity.ComponyOrderStartActivty
import com.ralbevio.ui.activity.OrderStartActivity
import com.ralbevio.ui.activity.SplashActivity

class StartWorkFragmentRvAdapter(datalist: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datalist) {

    /**
     * convert binds only these three types, so an item of any other type gets no text and no click
     * handling.
     */
    init {
        addItemType(HomeOrderBean.YUYUE_ORDER, R.layout.item_main_booking_order)
        addItemType(HomeOrderBean.NOW_ORDER, R.layout.item_main_now_order)
        addItemType(HomeOrderBean.NORMAL_ORDER, R.layout.item_order_list)
    }
    
    /**
     * Stays null until setListener is called, so taps on normal-order buttons before that do
     * nothing.
     */
    private var listener: OrderActionListener? = null

    fun setListener(listener: OrderActionListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, multiItem: MultiItemEntity) {
        if (multiItem.itemType == HomeOrderBean.NORMAL_ORDER) {
            val item = multiItem as HomeOrderBean.ListBean
            helper.setText(R.id.tv_start, item.origin)
                    .setText(R.id.tv_terminus, item.terminus)
                    .setText(R.id.tv_money, "¥${item.pay_price}")
                    .setText(R.id.tv_km, "距您${item.distance}KM")
            val button = helper.getView<Button>(R.id.btn_order1)
            // An is_now of "0" marks a booked order, so the pet info gets the (预约单) suffix; any
            // other value shows the info alone.
            if (item.is_now == "0") {
                helper.setText(R.id.tv_type, "${item.pet.info}(预约单)")
            } else {
                helper.setText(R.id.tv_type, item.pet.info)
            }
            // A new listener is set on every bind and replaces the one from the row's previous
            // item, so a recycled button reports the order it now shows.
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // order_id is turned into text, while is_enter and is_now are passed on
                    // unchanged for the listener to act on.
                    listener?.onOrderAction(item.order_id.toString(),item.is_enter,item.is_now)
                }
            })
        } else {
            if (multiItem.itemType == HomeOrderBean.NOW_ORDER) {
                val item = multiItem as HomeOrderBean.NowOrder
                helper.setText(R.id.address, item.origin)
                        .setText(R.id.tv_km, "距您${item.distance}公里")
                val button = helper.getView<Button>(R.id.btn_look)
                button.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The order info goes to the service before the screen opens. If the
                        // service is null this call is skipped and the screen still opens.
                        SplashActivity.webSocketService?.setOrderInfo(item.client_uid, item.id.toString())
                        val context = helper.itemView.context
                        // An is_enter of "0" opens OrderStartActivity, and any other value, null
                        // included, opens ComponyOrderStartActivty.
                        if (item.is_enter == "0") {
                            OrderStartActivity.launcher.start(context, item.id.toString())
                        } else {
                            ComponyOrderStartActivty.start(context, item.id.toString())
                        }
                    }
                })

            } else {
                // The booked-order branch repeats the current-order tap handling, but it shows
                // send_time where the current-order row shows distance.
                if (multiItem.itemType == HomeOrderBean.YUYUE_ORDER) {
                    val item = multiItem as HomeOrderBean.YuyueOrder
                    helper.setText(R.id.address, item.origin)
                            .setText(R.id.tv_date, item.send_time)
                    val button = helper.getView<Button>(R.id.btn_look)
                    button.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            SplashActivity.webSocketService?.setOrderInfo(item.client_uid, item.id.toString())
                            val context = helper.itemView.context
                            if (item.is_enter == "0") {
                                OrderStartActivity.launcher.start(context, item.id.toString())
                            } else {
                                ComponyOrderStartActivty.start(context, item.id.toString())
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Implemented by the adapter's user to act on a normal-order button tap, receiving the order
     * id, is_enter and is_now as strings.
     */
    interface OrderActionListener {
        fun onOrderAction(orderId: String, isEnter: String, isNow: String)
    }
}
