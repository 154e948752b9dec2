package com.ralbevio

import android.app.Application
import com.ralbevio.callback.PushClickHandler
import com.ralbevio.utils.PreferenceDelegate
import com.umeng.message.PushAgent

class XApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Before any screen or UserSession reads a preference.
        PreferenceDelegate.initialize(this)
        PushAgent.getInstance(this).setNotificationClickHandler(PushClickHandler())
    }

    companion object {
        lateinit var instance: XApp
            private set
    }
}
