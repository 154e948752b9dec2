/*
 * Wraps the order endpoints of ApiService in LiveData. Each public method creates a fresh
 * MutableLiveData, enqueues a Retrofit call with a fixed route passed as r, and returns the
 * LiveData at once, while it is still empty. Later, a callback class for that payload type writes
 * one Resource into it. Transport failures become an error with Resource.ERROR. Responses go
 * through Resource.handle, except for startOrder, which publishes the body as it arrives. A single
 * lazily created instance, reached through getInstance, shares one ApiService taken from
 * ApiClient.
 */
package com.ralbevio.net.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralbevio.bean.ApplyMoneyRecordBean
import com.ralbevio.bean.BalanceStateBean
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.bean.GrabOrderBean
import com.ralbevio.bean.HomeOrderBean
import com.ralbevio.bean.OrderInfoBean
import com.ralbevio.bean.OrderRouteBean
import com.ralbevio.logNonNull
import com.ralbevio.net.ApiClient
import com.ralbevio.net.ApiService
import com.ralbevio.net.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderRepository {
    companion object {
        /**
         * Built on first read. The getter tests for null, then tests again while holding a lock on
         * the class object, so a thread that waited on the lock reuses the instance another thread
         * just made instead of creating a second one.
         */
        private var current: OrderRepository? = null
            private set
            get() {
                if (field == null) {
                    synchronized(OrderRepository::class.java) {
                        if (field == null) {
                            field = OrderRepository()
                        }
                    }
                }
                return field
            }

        /**
         * The !! cannot throw, because the getter of current assigns field before it returns.
         */
        fun getInstance(): OrderRepository {
            return current!!
        }
    }

    /**
     * Read once, when the single instance is constructed, and shared by every request method
     * below.
     */
    val api: ApiService = ApiClient.apiService

    /**
     * 更新订单状态
     * */
    fun setOrderStatus(status: String): LiveData<Resource<ExampleInfo>> {
        // Every call makes its own LiveData, so an observer of an earlier call never sees this
        // result; the value stays unset until ExampleInfoCallback runs.
        val liveData = MutableLiveData<Resource<ExampleInfo>>()
        api.setOrderState(r = "app/order/set-status", status)
            .enqueue(ExampleInfoCallback(liveData))
        return liveData
    }

    /**
     * 获取订单详情
     * */
    fun getOrderInfo(orderID: String): LiveData<Resource<OrderInfoBean>> {
        val liveData = MutableLiveData<Resource<OrderInfoBean>>()
        // The order id goes third, after the route and the fixed "2", so swapping the argument
        // order changes what the server receives.
        api.getOrderInfo(r = "app/order/detail", "2", orderID)
            .enqueue(OrderInfoCallback(liveData))
        return liveData
    }

    /**
     * 订单中心
     * */
    fun getOrderCenter(page: Int): LiveData<Resource<HomeOrderBean>> {
        val liveData = MutableLiveData<Resource<HomeOrderBean>>()
        // The page number travels as an Int here, whereas getBalanceState and getApplyMoneyRecord
        // take their page as a String.
        api.orderCenter(r = "app/order/order-center", page)
            .enqueue(OrderCenterCallback(liveData))
        return liveData
    }

    /**
     * 收支明细
     * */
    fun getBalanceState(status: String, page: String): LiveData<Resource<BalanceStateBean>> {
        val liveData = MutableLiveData<Resource<BalanceStateBean>>()
        // status and page are forwarded in that order, both as strings, with no check for empty or
        // null-like values.
        api.getBalanceState(r = "app/order/list", status, page)
            .enqueue(BalanceStateCallback(liveData))
        return liveData
    }

    /**
     * 获取路线
     * */
    fun getOrderRoute(
        orderId: String,
        latitude: String,
        longitude: String
    ): LiveData<Resource<OrderRouteBean>> {
        val liveData = MutableLiveData<Resource<OrderRouteBean>>()
        // The route is passed positionally rather than as a named r, so it must stay the first
        // argument.
        api.getOrderRoute(
            "app/order/get-order-route",
            orderId, latitude, longitude
        )
            .enqueue(OrderRouteCallback(liveData))
        return liveData
    }

    /**
     * 抢单
     * */
    fun grabOrder(orderId: String): LiveData<Resource<GrabOrderBean>> {
        val liveData = MutableLiveData<Resource<GrabOrderBean>>()
        // The result of taking an order is delivered only through GrabOrderCallback; a failed grab
        // appears as an error code with no payload.
        api.GrabOrder(r = "app/order/take-order", orderId)
            .enqueue(GrabOrderCallback(liveData))
        return liveData
    }

    /**
     * 申请奖金，获取记录
     * */
    fun getApplyMoneyRecord(type: String, page: String): LiveData<Resource<ApplyMoneyRecordBean>> {
        val liveData = MutableLiveData<Resource<ApplyMoneyRecordBean>>()
        // This is the only route here outside the app/order prefix.
        api.getApplyMoneyRecord(r = "api/share/cash-detail", type, page)
            .enqueue(ApplyMoneyRecordCallback(liveData))
        return liveData
    }
    /**
     * 开始订单
    * */
    fun startOrder(
        orderId: String,
        type: String,
        latitude: String,
        longitude: String,
        viaIndex: String?,
        code: String
    ): LiveData<Resource<ExampleInfo>> {
        val liveData = MutableLiveData<Resource<ExampleInfo>>()
        // viaIndex is the only nullable argument and is passed through unchanged. The other values
        // must be non-null strings.
        api.orderStart(r = "app/order/start", orderId, type, latitude, longitude, viaIndex, code)
            .enqueue(OrderStartCallback(liveData))
        return liveData
    }

    /**
     * Writes exactly one value into the LiveData it was built with. onFailure covers calls that
     * produced no usable response, such as network or conversion errors, and publishes
     * Resource.ERROR with no data. Setting value directly, rather than posting it, requires these
     * callbacks to run on the main thread, because LiveData.setValue throws on other threads.
     */
    class GrabOrderCallback(private val liveData: MutableLiveData<Resource<GrabOrderBean>>) : Callback<Resource<GrabOrderBean>> {
        override fun onFailure(call: Call<Resource<GrabOrderBean>>, t: Throwable) {
            // The throwable's message may be null, so it is passed unchanged to logNonNull.
            logNonNull(t.message)
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(call: Call<Resource<GrabOrderBean>>, response: Response<Resource<GrabOrderBean>>) {
            // Resource.handle decides which lambda runs. The error lambda forwards the code it
            // receives and drops any payload.
            Resource.handle(
                response,
                { liveData.value = Resource.success(it) },
                { liveData.value = Resource.error(it, null) }
            )
        }
    }

    /**
     * Serves setOrderStatus. OrderStartCallback uses the same payload type but handles responses
     * differently, so the two are not interchangeable.
     */
    class ExampleInfoCallback(private val liveData: MutableLiveData<Resource<ExampleInfo>>) : Callback<Resource<ExampleInfo>> {
        override fun onFailure(call: Call<Resource<ExampleInfo>>, t: Throwable) {
            logNonNull(t.message)
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(call: Call<Resource<ExampleInfo>>, response: Response<Resource<ExampleInfo>>) {
            Resource.handle(
                response,
                { liveData.value = Resource.success(it) },
                { liveData.value = Resource.error(it, null) }
            )
        }
    }

    /**
     * Serves getOrderInfo, with the same failure and response handling as GrabOrderCallback.
     */
    class OrderInfoCallback(private val liveData: MutableLiveData<Resource<OrderInfoBean>>) : Callback<Resource<OrderInfoBean>> {
        override fun onFailure(call: Call<Resource<OrderInfoBean>>, t: Throwable) {
            logNonNull(t.message)
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(call: Call<Resource<OrderInfoBean>>, response: Response<Resource<OrderInfoBean>>) {
            Resource.handle(
                response,
                { liveData.value = Resource.success(it) },
                { liveData.value = Resource.error(it, null) }
            )
        }
    }

    /**
     * Serves getOrderCenter. Each page request gets its own LiveData, so observers must collect
     * pages themselves.
     */
    class OrderCenterCallback(private val liveData: MutableLiveData<Resource<HomeOrderBean>>) : Callback<Resource<HomeOrderBean>> {
        override fun onFailure(call: Call<Resource<HomeOrderBean>>, t: Throwable) {
            logNonNull(t.message)
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(call: Call<Resource<HomeOrderBean>>, response: Response<Resource<HomeOrderBean>>) {
            Resource.handle(
                response,
                { liveData.value = Resource.success(it) },
                { liveData.value = Resource.error(it, null) }
            )
        }
    }

    /**
     * Serves getBalanceState, with the same handling as GrabOrderCallback and only the payload
     * type changed.
     */
    class BalanceStateCallback(private val liveData: MutableLiveData<Resource<BalanceStateBean>>) : Callback<Resource<BalanceStateBean>> {
        override fun onFailure(call: Call<Resource<BalanceStateBean>>, t: Throwable) {
            logNonNull(t.message)
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(call: Call<Resource<BalanceStateBean>>, response: Response<Resource<BalanceStateBean>>) {
            Resource.handle(
                response,
                { liveData.value = Resource.success(it) },
                { liveData.value = Resource.error(it, null) }
            )
        }
    }

    /**
     * Serves getOrderRoute. Every outcome other than success is reduced to a code with no route
     * data.
     */
    class OrderRouteCallback(private val liveData: MutableLiveData<Resource<OrderRouteBean>>) : Callback<Resource<OrderRouteBean>> {
        override fun onFailure(call: Call<Resource<OrderRouteBean>>, t: Throwable) {
            logNonNull(t.message)
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(call: Call<Resource<OrderRouteBean>>, response: Response<Resource<OrderRouteBean>>) {
            Resource.handle(
                response,
                { liveData.value = Resource.success(it) },
                { liveData.value = Resource.error(it, null) }
            )
        }
    }

    /**
     * Serves getApplyMoneyRecord, with the same handling as GrabOrderCallback.
     */
    class ApplyMoneyRecordCallback(private val liveData: MutableLiveData<Resource<ApplyMoneyRecordBean>>) : Callback<Resource<ApplyMoneyRecordBean>> {
        override fun onFailure(call: Call<Resource<ApplyMoneyRecordBean>>, t: Throwable) {
            logNonNull(t.message)
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(call: Call<Resource<ApplyMoneyRecordBean>>, response: Response<Resource<ApplyMoneyRecordBean>>) {
            Resource.handle(
                response,
                { liveData.value = Resource.success(it) },
                { liveData.value = Resource.error(it, null) }
            )
        }
    }

    /**
     * Used only by startOrder. onFailure matches the other callbacks, but onResponse bypasses
     * Resource.handle.
     */
    class OrderStartCallback(private val liveData: MutableLiveData<Resource<ExampleInfo>>) : Callback<Resource<ExampleInfo>> {
        override fun onFailure(call: Call<Resource<ExampleInfo>>, t: Throwable) {
            logNonNull(t.message)
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        /**
         * For example, an HTTP 404 is published as Resource.error(404, null), while a 200 whose
         * body reports a failure reaches observers unchanged, so they must check its code
         * themselves.
         */
        override fun onResponse(call: Call<Resource<ExampleInfo>>, response: Response<Resource<ExampleInfo>>) {
            // This skips Resource.handle, so observers see every answer code and msg. Retrofit's
            // body() is null for a non-2xx response, which is published as an error with its status.
            liveData.value = response.body() ?: Resource.error(response.code(), null)
        }
    }

}
