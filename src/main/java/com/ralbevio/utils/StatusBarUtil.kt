package com.ralbevio.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object StatusBarUtil {

    /**
     * Dark status-bar icons for the light screens; the flag exists from API 23.
     */
    fun setStatusBarDarkMode(activity: Activity, window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * The map screens draw below an opaque status bar.
     */
    fun clearTranslucentFlag(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
