/*
 * Declares the Retrofit endpoints that ApiClient turns into apiService. All but one target the
 * same web/index.php path and differ only by the r query value plus their own query or form
 * fields. Each of those returns a Call of Resource wrapping a bean, which the caller runs itself.
 * On @FormUrlEncoded methods the @Field values go in the POST body, while @Query values, r
 * included, stay in the URL, where CommonParamsInterceptor later appends shared parameters.
 */
package com.ralbevio.net

import com.ralbevio.bean.AppInfoBean
import com.ralbevio.bean.AppProtocolContentBean
import com.ralbevio.bean.ApplyMoneyRecordBean
import com.ralbevio.bean.BalanceStateBean
import com.ralbevio.bean.CheckOutBean
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.bean.GrabOrderBean
import com.ralbevio.bean.HomeOrderBean
import com.ralbevio.bean.MyPriceInfoBean
import com.ralbevio.bean.OrderInfoBean
import com.ralbevio.bean.OrderRouteBean
import com.ralbevio.bean.OssInfoBean
import com.ralbevio.bean.UserLoginBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 将网络API抽象成接口进行统一管理
 */
interface ApiService {

    /**
     * 订单中心
     */
    @GET("web/index.php")
    fun orderCenter(@Query("r")  r:String,
                    @Query("page")  page:Int): Call<Resource<HomeOrderBean>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("web/index.php")
    fun login(@Query("r")  rc:String,
              @Field("mobile")  mobile:String,
              @Field("code")  code:String): Call<Resource<UserLoginBean>>

    /**
     * 上传图片
     */
    @Multipart
    @POST("web/index.php")
    fun uploadImage(@Query("r") r:String,
                    @Part parts: List<MultipartBody.Part>?)
            : Call<Resource<Any>>

    /**
     * 获取订单信息
     */
    @GET("web/index.php")
    fun getOrderInfo(@Query("r")  r:String,
                     @Query("type")  type:String,
                     @Query("order_id")  order_id:String): Call<Resource<OrderInfoBean>>

    /**
     * 获取应用协议
     */
    @GET("web/index.php")
    fun appProtocol(@Query("r") r: String): Call<Resource<AppInfoBean>>

    /**
     * 获取协议内容
     */
    @GET("web/index.php")
    fun appProtocolContent(@Query("r") r: String,@Query("id")id:String?): Call<Resource<AppProtocolContentBean>>

    @GET("web/index.php")
    fun orderStart(@Query("r")  r:String,
                   @Query("order_id")  orderId:String,
                   @Query("type")  type:String,
                   @Query("lat")  lat:String,
                   @Query("lng")  lng:String,
                   @Query("via_index")  via_index:String?,
                   @Query("code")  code:String): Call<Resource<ExampleInfo>>

    /**
     * 抢单
     */
    @GET("web/index.php")
    fun GrabOrder(@Query("r") r : String,
                  @Query("order_id") orderId: String): Call<Resource<GrabOrderBean>>

    /**
     * Same query-only GET shape as orderStart but without type, code or via_index. Latitude and
     * longitude are strings, so callers format the numbers themselves.
     */
    @GET("web/index.php")
    fun getOrderRoute(@Query("r") r : String,
        @Query("order_id") orderId: String,
        @Query("lat") lat: String,
        @Query("lng") lng: String): Call<Resource<OrderRouteBean>>


    /**
     * Form POST: open_id and unionid go in the request body, while r remains a URL query
     * parameter.
     */
    @FormUrlEncoded
    @POST("web/index.php")
    fun getWXinfo(@Query("r") r : String,
                  @Field("open_id") openId: String,
                  @Field("unionid") unionId: String): Call<Resource<ExampleInfo>>

    /**
     * Three required string queries, r, store_id and id, answered as Resource<ExampleInfo> like
     * several other actions here.
     */
    @GET("web/index.php")
    fun example(@Query("r") r: String, @Query("store_id") storeId: String, @Query("id") id: String) : Call<Resource<ExampleInfo>>


    /**
     * 提交个人资料并提交审核
     */
    @FormUrlEncoded
    @POST("web/index.php")
    fun DirverUpPic(@Query("r") r : String,
                    @Field("realname") realname: String,
                    @Field("car_number") car_number: String,
                    @Field("car_color") car_color: String,
                    @Field("car_model") car_model: String,
                    @Field("card_number") card_number: String,
                    @Field("driver_image") driver_image: String,
                    @Field("card_image") card_image: String,
                    @Field("car_image") car_image: String): Call<Resource<CheckOutBean>>


    /**
     * 获取司机收入余额等信息
     */
    @GET("web/index.php")
    fun getUserPriceInfo(@Query("r") r : String): Call<Resource<MyPriceInfoBean>>


    /**
     * 获取OSS信息
     */
    @GET("web/index.php")
    fun getOss(@Query("r") r:String): Call<Resource<OssInfoBean>>

    @GET
    @Streaming
    fun appUpdate(@Url url: String): Observable<ResponseBody>

    /**
     * Paged list: page is sent as a string here, not as an Int as in orderCenter.
     */
    @GET("web/index.php")
    fun getApplyMoneyRecord(@Query("r") r : String,
                            @Query("type") type: String,
                            @Query("page") page:String) : Call<Resource<ApplyMoneyRecordBean>>

    /**
     * Same paging shape as getApplyMoneyRecord, but with a status query in place of type.
     */
    @GET("web/index.php")
    fun getBalanceState(@Query("r") r : String,
                            @Query("status") status: String,
                            @Query("page") page:String) : Call<Resource<BalanceStateBean>>




    /**
     * Form POST with four string fields in the body: cash, pay_type, user_type and cash_type.
     */
    @FormUrlEncoded
    @POST("web/index.php")
    fun applyMoney(@Query("r") r : String,
                   @Field("cash") cash: String,
                   @Field("pay_type") pay_type: String,
                   @Field("user_type") user_type: String,
                   @Field("cash_type") cash_type: String): Call<Resource<ExampleInfo>>


    /**
     * Sends status as a URL query parameter on a GET, so no request body is sent.
     */
    @GET("web/index.php")
    fun setOrderState(@Query("r") r : String,
                      @Query("status") status: String): Call<Resource<ExampleInfo>>




    /**
     * Form POST carrying content and type in the body. As with the other form methods, r stays in
     * the query string.
     */
    @FormUrlEncoded
    @POST("web/index.php")
    fun sendCode(@Query("r") r : String,
                      @Field("content") content: String,
                      @Field("type") type: String): Call<Resource<ExampleInfo>>


}
