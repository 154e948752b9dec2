package com.ralbevio.websocket

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.ralbevio.bean.SocketMessageTypeBean
import com.ralbevio.bean.UserCancelBean
import com.ralbevio.bean.WebSocketBean
import com.ralbevio.net.AppConfig
import com.ralbevio.utils.UserSession
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus

/**
 * The order socket. Connects to `AppConfig.socketUrl?access_token=<token>`; every text frame is
 * `{"event":n}` and is posted as SocketMessageTypeBean, event 3 (the client cancelled the current
 * order) also as UserCancelBean. A dropped connection is retried after 5 s with the token then saved.
 */
class OrderSocketClient : WebSocketListener() {

    private val http = OkHttpClient()
    private var socket: WebSocket? = null
    private var closed = false

    fun connect() {
        val request = Request.Builder().url("${AppConfig.socketUrl}?access_token=${UserSession.token}").build()
        socket = http.newWebSocket(request, this)
    }

    fun close() {
        closed = true
        socket?.close(1000, null)
    }

    /**
     * Tells the server which order and client the driver is on; empty values clear it.
     */
    fun setOrderInfo(clientUid: String, orderId: String) {
        val bean = WebSocketBean("order", "driver", "order_info", UserSession.uid, orderId, "", 0.0, 0.0, clientUid)
        socket?.send(Gson().toJson(bean))
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val bean = Gson().fromJson(text, SocketMessageTypeBean::class.java)
        EventBus.getDefault().post(bean)
        if (bean.event == EVENT_USER_CANCEL) EventBus.getDefault().post(UserCancelBean())
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = reconnect()

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = reconnect()

    private fun reconnect() {
        Handler(Looper.getMainLooper()).postDelayed({ if (!closed) connect() }, 5000)
    }

    companion object {
        const val EVENT_USER_CANCEL = 3
    }
}
