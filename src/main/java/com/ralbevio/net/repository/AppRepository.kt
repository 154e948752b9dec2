/*
 * Exposes two network requests as LiveData. Each fetch method builds a Retrofit call from the
 * shared ApiService, enqueues it with a private callback that holds a new MutableLiveData, and
 * returns that LiveData at once, before any result exists. The callback later sets it to a success
 * or error Resource. The constructor is private, so the single instance comes from getInstance.
 */
package com.ralbevio.net.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralbevio.bean.AppInfoBean
import com.ralbevio.bean.AppProtocolContentBean
import com.ralbevio.net.ApiClient
import com.ralbevio.net.ApiService
import com.ralbevio.net.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppRepository private constructor() {
    /**
     * Read from ApiClient once, when the single instance is built, and shared by both fetch
     * methods.
     */
    val api: ApiService = ApiClient.apiService

    /**
     * Each call sends a new request and returns a new LiveData, so observers of an earlier result
     * never see later ones.
     */
    fun fetchUpdate(): LiveData<Resource<AppInfoBean>> {
        val liveData: MutableLiveData<Resource<AppInfoBean>> = MutableLiveData()
        val call: Call<Resource<AppInfoBean>> = api.appProtocol("api/passport/get-update")
        call.enqueue(UpdateCallback(liveData))
        return liveData
    }


    fun fetchArticle(id:String?): LiveData<Resource<AppProtocolContentBean>> {
        val liveData: MutableLiveData<Resource<AppProtocolContentBean>> = MutableLiveData()
        val call: Call<Resource<AppProtocolContentBean>> = api.appProtocolContent("api/default/article",id)
        call.enqueue(ArticleCallback(liveData))
        return liveData
    }


    private class UpdateCallback(private val liveData: MutableLiveData<Resource<AppInfoBean>>) :
        Callback<Resource<AppInfoBean>> {
        /**
         * A transport failure has no server code, so the generic Resource.ERROR is published with
         * no data.
         */
        override fun onFailure(call: Call<Resource<AppInfoBean>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<AppInfoBean>>,
            response: Response<Resource<AppInfoBean>>
        ) {
            // Resource.handle inspects the response and passes either the payload to the first
            // lambda or a code to the second; each lambda publishes its own Resource.
            Resource.handle(
                response,
                { d ->
                    liveData.value =
                        Resource.success(
                            d
                        )
                }) { code -> liveData.value = Resource.error(code, null) }
        }
    }


    private class ArticleCallback(private val liveData: MutableLiveData<Resource<AppProtocolContentBean>>) :
        Callback<Resource<AppProtocolContentBean>> {
        override fun onFailure(call: Call<Resource<AppProtocolContentBean>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<AppProtocolContentBean>>,
            response: Response<Resource<AppProtocolContentBean>>
        ) {
            Resource.handle(
                response,
                { d ->
                    liveData.value =
                        Resource.success(
                            d
                        )
                }) { code -> liveData.value = Resource.error(code, null) }
        }
    }

    companion object {
        private var instance: AppRepository? = null
        fun getInstance(): AppRepository {
            // The outer check skips the lock once the instance exists; the inner one stops a
            // thread that waited on the lock from building a second instance.
            if (instance == null) {
                synchronized(
                    AppRepository::class.java) {
                    if (instance == null) {
                        instance =
                            AppRepository()
                    }
                }
            }
            // Not null here, because instance is set inside the block and never cleared.
            return instance!!
        }
    }
}
