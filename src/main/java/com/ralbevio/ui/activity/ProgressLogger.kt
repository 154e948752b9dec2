/*
 * Reports each OSS upload progress update as a toast posted to the main thread, showing the
 * request text followed by the bytes sent and the total.
 */
package com.ralbevio.ui.activity

import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.ralbevio.XApp
import com.ralbevio.showToast

object ProgressLogger : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
        Handler(Looper.getMainLooper()).post { showToast(XApp.instance, request?.toString() + currentSize + "====" + totalSize) }
    }
}
