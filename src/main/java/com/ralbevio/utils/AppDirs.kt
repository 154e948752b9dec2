package com.ralbevio.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import com.ralbevio.XApp
import java.io.File

object AppDirs {

    /** The app's own external Pictures dir; the FileProvider paths cover it. */
    val imageDir: String
        get() = XApp.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path

    /**
     * Draws the view as it is shown now, so it must have been laid out.
     */
    fun getBitmap(imageView: ImageView?): Bitmap {
        val bitmap = Bitmap.createBitmap(imageView!!.width, imageView.height, Bitmap.Config.ARGB_8888)
        imageView.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Writes imageDir/<name>.png and asks the media scanner to list it.
     */
    fun saveImage(bitmap: Bitmap, name: String, context: Context) {
        val file = File(imageDir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
