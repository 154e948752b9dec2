package com.ralbevio.constant

import android.os.Environment
import android.widget.Toast
import com.ralbevio.XApp

object Constants {

    /**
     * The one toast showToast keeps, so a new message replaces the shown one.
     */
    var toast: Toast? = null

    object StoragePaths {
        /** The app's own external Download dir; the FileProvider paths cover it. */
        val downloadDir: String
            get() = XApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
    }
}
