package com.ralbevio

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's Glide request API (what Glide's annotation processor would generate), over Glide's
 * own RequestManager.
 */
class ImageRequestManager private constructor(private val manager: RequestManager) {

    fun load(model: Any?): ImageRequest<Drawable> = ImageRequest(manager.load(model))

    companion object {
        fun with(context: Context) = ImageRequestManager(Glide.with(context))
    }
}
