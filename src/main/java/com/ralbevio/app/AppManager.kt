package com.ralbevio.app

import android.app.Activity

/**
 * Keeps every open BaseActivity, so exitApp can finish them all.
 */
class AppManager {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun exitApp(activity: Activity) {
        // A copy, since each finished activity removes itself in onDestroy.
        activities.toList().forEach { it.finish() }
    }

    companion object {
        val instance = AppManager()
    }
}
