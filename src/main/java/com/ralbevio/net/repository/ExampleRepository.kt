/*
 * Wraps one Retrofit request in LiveData. fetchExample enqueues a call built with fixed arguments
 * and returns an empty MutableLiveData, which ExampleCallback later sets to a success or error
 * Resource. The repository is a lazily created singleton reached through getInstance.
 */
package com.ralbevio.net.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.net.ApiClient
import com.ralbevio.net.ApiService
import com.ralbevio.net.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExampleRepository private constructor() {
    val api: ApiService = ApiClient.apiService

    fun fetchExample(): LiveData<Resource<ExampleInfo>> {
        val liveData: MutableLiveData<Resource<ExampleInfo>> = MutableLiveData()
        // The path and both further arguments are fixed, so every call repeats the same request.
        val call: Call<Resource<ExampleInfo>> = api.example("api/default/article", "2", "5")
        call.enqueue(ExampleCallback(liveData))
        return liveData
    }

    private class ExampleCallback(private val liveData: MutableLiveData<Resource<ExampleInfo>>) :
        Callback<Resource<ExampleInfo>> {
        /**
         * A request that fails without a response publishes Resource.ERROR and no data.
         */
        override fun onFailure(call: Call<Resource<ExampleInfo>>, t: Throwable) {
            liveData.value = Resource.error(Resource.ERROR, null)
        }

        override fun onResponse(
            call: Call<Resource<ExampleInfo>>,
            response: Response<Resource<ExampleInfo>>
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
        private var instance: ExampleRepository? = null
        fun getInstance(): ExampleRepository {
            // Double-checked as in AppRepository: the inner check keeps a thread that waited on
            // the lock from creating a second instance.
            if (instance == null) {
                synchronized(
                    ExampleRepository::class.java) {
                    if (instance == null) {
                        instance =
                            ExampleRepository()
                    }
                }
            }
            return instance!!
        }
    }
}
