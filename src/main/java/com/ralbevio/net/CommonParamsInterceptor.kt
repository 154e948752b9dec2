/*
 * Appends shared query parameters to every request through the client: app_version, client_type,
 * store_id and the UserSession token. The token is read on each call, so a changed token applies
 * from the next request.
 */
package com.ralbevio.net

import com.ralbevio.utils.UserSession

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 这种拦截器，为单例直接拿来用。要在 addInterceptor 时用原类名（不加括号）
 */
object CommonParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        //先得到老的请求
        val request: Request = chain.request()
        //重新添加公共的的请求的参数，比如公共的token和version
        val url: HttpUrl = request.url.newBuilder()
            .addQueryParameter("app_version", "2.0.2")
            .addQueryParameter("client_type", ApiClient.CLIENT_TYPE)
            .addQueryParameter("store_id", "2")
            .addQueryParameter("access_token",UserSession.token)
            .build()
        // addQueryParameter appends rather than replaces, so a request that already has one of
        // these keys ends up with two.
        return chain.proceed(request.newBuilder()
            .url(url)
            .build())
    }

}
