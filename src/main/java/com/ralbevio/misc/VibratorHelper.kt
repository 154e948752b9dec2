package com.ralbevio.misc

import android.content.Context
import android.os.Vibrator

object VibratorHelper {

    fun vibrate(context: Context, milliseconds: Long) {
        vibrator(context).vibrate(milliseconds)
    }

    fun cancelVibration(context: Context) {
        vibrator(context).cancel()
    }

    private fun vibrator(context: Context) = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
}
