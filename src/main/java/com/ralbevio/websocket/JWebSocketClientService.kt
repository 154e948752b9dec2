package com.ralbevio.websocket

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Holds the order socket for the whole app; SplashActivity starts and binds it.
 */
class JWebSocketClientService : Service() {

    val client = OrderSocketClient()

    override fun onCreate() {
        super.onCreate()
        client.connect()
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    override fun onDestroy() {
        client.close()
        super.onDestroy()
    }

    inner class LocalBinder : Binder() {
        val service: JWebSocketClientService
            get() = this@JWebSocketClientService
    }
}
