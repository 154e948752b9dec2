package com.ralbevio.net

import com.ralbevio.XApp
import com.ralbevio.showToast
import com.ralbevio.ui.activity.LoginActivity
import com.ralbevio.utils.UserSession

/**
 * 网络返回结果的通用包装类
 *
 * @param code 返回码 : 0:请求成功,1:请求异常,-1:需要重新登录
 * @param data 返回的数据
 * @param msg 异常信息
 */

data class Resource<out T>(val code: Int, val data: T?, val msg: String?) {
    companion object {
        // 请求成功
        const val SUCCESS = 0
        // 请求异常
        const val ERROR = 1
        // 发现必须重新登录
        const val NOT_LOGIN = -1

        /**
         * One shared message for every failure built by error other than NOT_LOGIN; it does not
         * vary per request.
         */
        private var errorMsg: String = "网络不佳,请稍候重试"

        fun <T> success(data: T?): Resource<T> {
            return Resource(SUCCESS, data, null)
        }

        /**
         * Any code except NOT_LOGIN gets the generic network message, SUCCESS included, so
         * error(0, data) still carries a non-null msg.
         */
        fun <T> error(code: Int, data: T?): Resource<T> {
            if(code != NOT_LOGIN)
                return Resource(code, data, errorMsg)
            else
                return Resource(code, data, "当前未登录")
        }

        fun <T> handle(
            response: retrofit2.Response<Resource<T>>,
            onSuccess: (T?) -> Unit,
            onError: (Int) -> Unit
        ) {
            // A 2xx response with a null body falls through silently, and no callback runs.
            if (response.isSuccessful) {
                response.body()?.let {
                    when (it.code) {
                        // 返回成功
                        SUCCESS -> {
                            onSuccess(it.data)
                        }
                        NOT_LOGIN ->{
                            // The session is cleared before the login screen opens, and
                            // neither callback runs.
                            UserSession.clear()
                            LoginActivity.start(XApp.instance)
                        }
                        else -> {
                            // Other codes only toast the server's msg; a null msg shows nothing.
                            response.body()?.msg?.let { msg ->
                                showToast(XApp.instance, msg)
                            }
                        }
                    }
                }
            } else {
                response.body()?.msg?.let {
                    showToast(XApp.instance, it)
                }
            }
        }
    }
}
