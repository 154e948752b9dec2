/*
 * Passes order, route, balance and withdrawal requests straight to the OrderRepository singleton
 * and returns its LiveData of Resource unchanged. It also flattens a HomeOrderBean into one list
 * for a multi-type adapter. buildOrderItems is the only method with logic of its own, and the
 * class keeps no state.
 */
package com.ralbevio.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralbevio.bean.ApplyMoneyRecordBean
import com.ralbevio.bean.BalanceStateBean
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.bean.GrabOrderBean
import com.ralbevio.bean.HomeOrderBean
import com.ralbevio.bean.OrderInfoBean
import com.ralbevio.bean.OrderRouteBean
import com.ralbevio.isNotEmptyList
import com.ralbevio.net.Resource
import com.ralbevio.net.repository.OrderRepository

class OrderViewModel : ViewModel() {

    fun getHomeOrder(page: Int): LiveData<Resource<HomeOrderBean>> = OrderRepository.getInstance().getOrderCenter(page)

    fun getOrderInfo(orderId: String): LiveData<Resource<OrderInfoBean>> = OrderRepository.getInstance().getOrderInfo(orderId)

    fun getGrabOrder(orderId: String): LiveData<Resource<GrabOrderBean>> = OrderRepository.getInstance().grabOrder(orderId)

    fun setOrderStatus(status: String): LiveData<Resource<ExampleInfo>> = OrderRepository.getInstance().setOrderStatus(status)

    fun getOrderRoute(orderId: String, latitude: String, longitude: String): LiveData<Resource<OrderRouteBean>> =
        OrderRepository.getInstance().getOrderRoute(orderId, latitude, longitude)

    fun getBalanceState(status: String, page: String): LiveData<Resource<BalanceStateBean>> =
        OrderRepository.getInstance().getBalanceState(status, page)

    fun getApplyMoneyRecords(type: String, page: String): LiveData<Resource<ApplyMoneyRecordBean>> =
        OrderRepository.getInstance().getApplyMoneyRecord(type, page)

    /**
     * Forwards all six arguments in the same order; viaIndex is the only nullable one and is
     * passed on as it is.
     */
    fun startOrder(orderId: String, type: String, latitude: String, longitude: String,
                   viaIndex: String?, code: String): LiveData<Resource<ExampleInfo>> =
        OrderRepository.getInstance().startOrder(orderId, type, latitude, longitude, viaIndex, code)

    /**
     * The result is ordered yuyue_order, then now_order, then each entry of order_list.list. The
     * two single orders are only added when their origin is non-empty, and TextUtils.isEmpty
     * treats null and "" alike. For example, an empty yuyue origin, a set now_order origin and
     * three list entries give four items, with now_order first.
     */
    fun buildOrderItems(detail: HomeOrderBean): List<MultiItemEntity> {
        val items = mutableListOf<MultiItemEntity>()
        if (!TextUtils.isEmpty(detail.yuyue_order.origin)) {
            items.add(detail.yuyue_order)
        }

        if (!TextUtils.isEmpty(detail.now_order.origin)) {
            items.add(detail.now_order)
        }

        // The loop only runs if isNotEmptyList passes, and its entries are added without any
        // origin check.
        if (detail.order_list.list.isNotEmptyList()) {
            for (list in detail.order_list.list) {
                items.add(list)
            }
        }
        return items
    }

}
