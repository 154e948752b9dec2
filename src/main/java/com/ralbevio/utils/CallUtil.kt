package com.ralbevio.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object CallUtil {

    /**
     * ACTION_DIAL needs no permission, so there is nothing to prepare.
     */
    fun init(activity: Activity) {
    }

    /**
     * Opens the dialler with the number filled in; the driver places the call.
     */
    fun dial(context: Context, number: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
