/*
 * Logs the message from a push alias registration and ignores the success flag.
 */
package com.ralbevio.ui.activity

import com.ralbevio.logNonNull
import com.umeng.message.UTrack

object AliasCallback : UTrack.ICallBack {
    override fun onMessage(success: Boolean, message: String) {
        logNonNull(message)
    }

}
