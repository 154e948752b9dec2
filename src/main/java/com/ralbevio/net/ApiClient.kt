/*
 * Builds the app's single ApiService when the object is first used. An OkHttp client gets
 * 30-second connect, read and write timeouts and the common-parameter interceptor. RetrofitFactory
 * then wraps that client with Gson conversion and RxJava2 call adapting. Retrofit generates the
 * interface implementation, and every call through apiService shares this one client.
 */
package com.ralbevio.net

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * 封装了okhttp+Retrofit，并且使用RxJava来处理回调的网络访问工具类
 */
object  ApiClient {

    private const val TAG = "RetrofitHelper"

    private const val CONNECT_TIMEOUT = 30L

    private const val READ_TIMEOUT = 30L

    private const val WRITE_TIMEOUT = 30L

    const val CLIENT_TYPE = "1"


     /** 提供访问API数据的的service */
     val apiService: ApiService = createService(AppConfig.baseUrl, ApiService::class.java)

    /** 创建一个retrofit 基于baseUrl */
    private fun createRetrofit(baseUrl: String): Retrofit {
        val okHttpClientBuilder = OkHttpClient().newBuilder()
        okHttpClientBuilder.apply {
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            // This is added before the logger, so logged requests already carry the common query
            // parameters. BODY-level logging is attached only while AppConfig.active is true.
            addInterceptor(CommonParamsInterceptor)
            if(AppConfig.active){
                val logging = HttpLoggingInterceptor(HttpLogger)
                logging.setLevel(HttpLoggingInterceptor.Level.BODY)
                addInterceptor(logging)
            }
        }
        val okHttpClient = okHttpClientBuilder.build()
        return RetrofitFactory(baseUrl, okHttpClient, GsonConverterFactory.create(), RxJava2CallAdapterFactory.create()).retrofit
    }

    /** 真正通过retrofit + ApiService接口定义创建一个类实现了接口里的所有 API */
    private fun <T> createService(baseUrl: String, serviceClass: Class<T>): T {
        return createRetrofit(baseUrl).create(serviceClass)
    }


}
