/*
 * Wraps the app's network calls as LiveData streams, all backed by the ApiService that ApiClient
 * provides. Every public method creates a new MutableLiveData, enqueues an asynchronous Retrofit
 * call with an endpoint string and a callback holding that LiveData, and returns the LiveData
 * before the request finishes. On a transport failure a callback sets
 * Resource.error(Resource.ERROR, null). When a response arrives, it hands the response to
 * Resource.handle, whose success or error lambda sets the value. Callers reach the repository
 * through sharedInstance and observe what each method returns.
 */
package com.ralbevio.net.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralbevio.bean.CheckOutBean
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.bean.MyPriceInfoBean
import com.ralbevio.bean.OssInfoBean
import com.ralbevio.bean.UserLoginBean
import com.ralbevio.logNonNull
import com.ralbevio.net.ApiClient
import com.ralbevio.net.ApiService
import com.ralbevio.net.Resource
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserRepository {

    /**
     * Read from ApiClient when the repository is constructed, so every method of one instance uses
     * the same Retrofit service.
     */
    val apiService: ApiService = ApiClient.apiService

    companion object {
        /**
         * Filled lazily by sharedInstance; the custom accessor pair only reads and writes the
         * backing field.
         */
        private var instance: UserRepository? = null
            get() {
                return field
            }
            set(value) {
                field = value
            }

        /**
         * The outer null check skips the lock once the instance exists. The inner check, inside
         * the class-level lock, stops a thread that waited on the lock from building a second
         * repository.
         */
        val sharedInstance: UserRepository
            // 单例类实体
            get() {
                if (instance == null) {
                    synchronized(UserRepository::class.java) {
                        if (instance == null) {
                            instance = UserRepository()
                        }
                    }
                }
                // The cast only turns the nullable property into the non-null return type, since
                // the lines above have assigned it.
                return instance as UserRepository
            }
    }

    /**
     * Each call returns a new LiveData, so two logins give two independent streams, and an
     * observer only sees the result of the request it started.
     */
    fun login(phone: String, code: String): LiveData<Resource<UserLoginBean>> {
        val liveData: MutableLiveData<Resource<UserLoginBean>> = MutableLiveData<Resource<UserLoginBean>>()
        // enqueue returns at once, so the returned LiveData holds no value until LoginCallback
        // sets one.
        apiService.login("app/passport/login",phone, code).enqueue(LoginCallback(liveData))
        return liveData
    }

    /**
     * 验证码
     * @param phone String
     * @param type String
     * @return LiveData<Resource<ExampleInfo>>
     */
    fun sendSmsCode(phone : String, type:String): LiveData<Resource<ExampleInfo>>
    {
        val liveData: MutableLiveData<Resource<ExampleInfo>> = MutableLiveData<Resource<ExampleInfo>>()
        apiService.sendCode("app/passport/send-sms",phone, type).enqueue(SendCodeCallback(liveData))
        return liveData
    }

    /**
     * 微信登录
     */
    fun loginWithWeixin(openId: String, unionId:String): LiveData<Resource<ExampleInfo>>
    {
        val liveData: MutableLiveData<Resource<ExampleInfo>> = MutableLiveData<Resource<ExampleInfo>>()
        apiService.getWXinfo("app/user/weixin-login",openId, unionId).enqueue(WxLoginCallback(liveData))
        return liveData
    }

    /**
     * Follows the same pattern as the methods above, but its endpoint string starts with api/
     * rather than app/. Endpoints are literals passed per call, so changing one means editing the
     * string here.
     */
    fun getOssConfig(): LiveData<Resource<OssInfoBean>>
    {
        val liveData: MutableLiveData<Resource<OssInfoBean>> = MutableLiveData<Resource<OssInfoBean>>()
        apiService.getOss("api/passport/app-oss").enqueue(OssCallback(liveData))
        return liveData
    }

    /**
     * 获取价格
     */
    fun getPriceInfo(): LiveData<Resource<MyPriceInfoBean>>
    {
        val liveData: MutableLiveData<Resource<MyPriceInfoBean>> = MutableLiveData<Resource<MyPriceInfoBean>>()
        apiService.getUserPriceInfo("api/user/get-price").enqueue(PriceCallback(liveData))
        return liveData
    }

    /**
     * 申请
     * @param realname String
     * @param carNumber String
     * @param carColor String
     * @param carModel String
     * @param cardNumber String
     * @param driverImage String
     * @param cardImage String
     * @param carImage String
     * @return LiveData<Resource<CheckOutBean>>
     */
    fun submitDriverApplication(
    realname: String,
    carNumber: String,
    carColor: String,
    carModel: String,
    cardNumber: String,
    driverImage: String,
    cardImage: String,
    carImage: String
    ): LiveData<Resource<CheckOutBean>> {
        val liveData: MutableLiveData<Resource<CheckOutBean>> = MutableLiveData()
        // The eight form values go through in the order this ApiService method declares them.
        // Swapping two String arguments still compiles but sends the wrong fields.
        apiService.DirverUpPic(
            "app/user/apply",
            realname,
            carNumber,
            carColor,
            carModel,
            cardNumber,
            driverImage,
            cardImage,
            carImage
        ).enqueue(CheckOutCallback(liveData))
        return liveData
    }

    /**
     * 提现
     * @param cash String
     * @param payType String
     * @param userType String
     * @param cashType String
     * @return LiveData<Resource<ExampleInfo>>
     */
    fun applyForMoney(cash: String,payType : String, userType: String, cashType: String): LiveData<Resource<ExampleInfo>>
    {
        // The cash value is forwarded as the caller's String; nothing here parses it or checks its
        // range.
        val liveData: MutableLiveData<Resource<ExampleInfo>> = MutableLiveData()
        apiService.applyMoney("api/user/apply",cash,payType,userType,cashType).enqueue(ApplyMoneyCallback(liveData))
        return liveData
    }

    /**
     * Builds a one-part multipart form from the file at filePath and uploads it. The file's
     * existence is not checked before the call is enqueued.
     */
    fun uploadFile(filePath: String): LiveData<Resource<Any>> {
        val liveData: MutableLiveData<Resource<Any>> = MutableLiveData<Resource<Any>>()
        val file = File(filePath)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // A File-backed OkHttp request body reads the file's bytes when the request is written,
        // not here. The file must therefore still exist when the upload actually runs.
        val body = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        builder.addFormDataPart("file", file.name, body)

        // Only the parts list is passed on, so the builder serves just to produce the single part
        // named file with the file's own name.
        val multipartBodyParts = builder.build().parts

        apiService.uploadImage("api/default/upload-image",multipartBodyParts).enqueue(UploadCallback(liveData))
        return liveData
    }

    /**
     * Turns the Retrofit result into one LiveData value. Assigning value instead of calling
     * postValue requires this callback to run on the main thread.
     */
    class LoginCallback(private val liveData: MutableLiveData<Resource<UserLoginBean>> ) : Callback<Resource<UserLoginBean>> {

        override fun onFailure(call: Call<Resource<UserLoginBean>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<UserLoginBean>>,
            response: Response<Resource<UserLoginBean>>
        ) {
            // Resource.handle chooses between the two lambdas from the response. The success
            // lambda wraps its argument in Resource.success, and the error lambda passes its
            // argument on with null data.
            Resource.handle(response, { resource ->
                liveData.value = Resource.success(resource)
            }, { errno ->
                liveData.value = Resource.error(errno, null)
            })
        }
    }

    class UploadCallback(private val liveData: MutableLiveData<Resource<Any>>) : Callback<Resource<Any>> {

        /**
         * Unlike the other callbacks, this one also prints the throwable's stack trace after
         * setting the error value.
         */
        override fun onFailure(call: Call<Resource<Any>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
            t.printStackTrace()
        }

        override fun onResponse(call: Call<Resource<Any>>, response: Response<Resource<Any>>) {
            Resource.handle(response, { data -> liveData.value = Resource.success(data) }, { errorMsg ->
                liveData.value = Resource.error(errorMsg, null)
            })
        }
    }

    /**
     * SendCodeCallback, WxLoginCallback and ApplyMoneyCallback have identical bodies for the same
     * result type and differ only by name, so a change to one usually belongs in all three.
     */
    class SendCodeCallback(private val liveData: MutableLiveData<Resource<ExampleInfo>>) : Callback<Resource<ExampleInfo>> {

        override fun onFailure(call: Call<Resource<ExampleInfo>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<ExampleInfo>>,
            response: Response<Resource<ExampleInfo>>
        ) {
            Resource.handle(response, { resource ->
                liveData.value = Resource.success(resource)
            }, { errno ->
                liveData.value = Resource.error(errno, null)
            })
        }
    }

    class WxLoginCallback(private val liveData: MutableLiveData<Resource<ExampleInfo>>) : Callback<Resource<ExampleInfo>> {

        override fun onFailure(call: Call<Resource<ExampleInfo>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<ExampleInfo>>,
            response: Response<Resource<ExampleInfo>>
        ) {
            Resource.handle(response, { resource ->
                liveData.value = Resource.success(resource)
            }, { errno ->
                liveData.value = Resource.error(errno, null)
            })
        }
    }

    /**
     * Handles OssInfoBean results the same way LoginCallback handles login results: a transport
     * failure and a server error both end as Resource.error.
     */
    class OssCallback (private val liveData: MutableLiveData<Resource<OssInfoBean>>) : Callback<Resource<OssInfoBean>> {

        override fun onFailure(call: Call<Resource<OssInfoBean>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<OssInfoBean>>,
            response: Response<Resource<OssInfoBean>>
        ) {
            Resource.handle(response, { resource ->
                liveData.value = Resource.success(resource)
            }, { errno ->
                liveData.value = Resource.error(errno, null)
            })
        }
    }

    /**
     * Feeds getPriceInfo's LiveData, with the same success and error mapping as the other
     * callbacks.
     */
    class PriceCallback (private val liveData: MutableLiveData<Resource<MyPriceInfoBean>>) : Callback<Resource<MyPriceInfoBean>> {

        override fun onFailure(call: Call<Resource<MyPriceInfoBean>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<MyPriceInfoBean>>,
            response: Response<Resource<MyPriceInfoBean>>
        ) {
            Resource.handle(response, { resource ->
                liveData.value = Resource.success(resource)
            }, { errno ->
                liveData.value = Resource.error(errno, null)
            })
        }
    }

    /**
     * Behaves like the other callbacks, with one extra log call in each of its three branches.
     */
    class CheckOutCallback(private val liveData: MutableLiveData<Resource<CheckOutBean>>) : Callback<Resource<CheckOutBean>> {

        override fun onFailure(call: Call<Resource<CheckOutBean>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
            // Each branch logs a fixed marker string, so the log shows which path ran. The
            // throwable itself is not logged.
            logNonNull("11111")
        }

        override fun onResponse(
            call: Call<Resource<CheckOutBean>>,
            response: Response<Resource<CheckOutBean>>
        ) {
            // The LiveData is set before the log call, so observers get the result even if logging
            // is slow.
            Resource.handle(response, { resource ->
                liveData.value = Resource.success(resource)
                logNonNull("帅帅")
            }, { errno ->
                liveData.value = Resource.error(errno, null)
                logNonNull("hihi")
            })
        }
    }

    /**
     * Feeds applyForMoney's LiveData. A transport failure and a server-side error both arrive as
     * Resource.error, differing only in the code passed.
     */
    class ApplyMoneyCallback(private val liveData: MutableLiveData<Resource<ExampleInfo>>) : Callback<Resource<ExampleInfo>> {

        override fun onFailure(call: Call<Resource<ExampleInfo>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<ExampleInfo>>,
            response: Response<Resource<ExampleInfo>>
        ) {
            Resource.handle(response, { resource ->
                liveData.value = Resource.success(resource)
            }, { errno ->
                liveData.value = Resource.error(errno, null)
            })
        }
    }
}
