/*
 * Assembles a Retrofit instance from a base URL, an OkHttp client and the Gson and RxJava2
 * factories. It is built once, at construction, and exposed as retrofit.
 */
package com.ralbevio.net

import android.os.Handler
import android.os.Looper

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitFactory(baseUrl: String,
                      client: OkHttpClient,
                      converterFactory: GsonConverterFactory,
                      callAdapterFactory: RxJava2CallAdapterFactory) {

    val retrofit: Retrofit = Retrofit.Builder().apply {
        baseUrl(baseUrl)
        client(client)
        addConverterFactory(converterFactory)
        addCallAdapterFactory(callAdapterFactory)
        // Callbacks from Call.enqueue are posted to the main thread's Handler, so they may touch
        // the UI. RxJava Observables do not use this executor.
        callbackExecutor(Handler(Looper.getMainLooper())::post)
    }.build()

}
