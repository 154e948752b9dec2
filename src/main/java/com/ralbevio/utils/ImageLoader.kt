package com.ralbevio.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ralbevio.ImageRequest
import com.ralbevio.ImageRequestManager

object ImageLoader {
    val instance get() = this

    private fun doLoad(
        context: Context,
        `object`: Any?,
        imageView: ImageView,
        crossFade: Boolean,
        diskCacheStrategy: DiskCacheStrategy
    ) {
        // Both grey drawables use the same colour. Loads run at IMMEDIATE priority.
        ImageRequestManager
            .with(context)
            .load(`object`)
            .transition(DrawableTransitionOptions.withCrossFade())
            .e()
            .d(ColorDrawable(Color.parseColor("#E6E6E6")))
            .b(ColorDrawable(Color.parseColor("#E6E6E6")))
            .b(crossFade)
            .diskCacheStrategy(diskCacheStrategy)
            .priority(Priority.IMMEDIATE)
            .into(imageView)
    }

    /**
     * Crossfade on, and DiskCacheStrategy.ALL caches both the source and the transformed image.
     */
    fun loadImage(context: Context, `object`: Any?, imageView: ImageView) {
        doLoad(context, `object`, imageView, true, DiskCacheStrategy.ALL)
    }

    fun loadImageWithStrategy(context: Context, `object`: Any?, imageView: ImageView, crossFade: Boolean, diskCacheStrategy: DiskCacheStrategy) {
        doLoad(context, `object`, imageView, crossFade, diskCacheStrategy)
    }

    /**
     * Unlike doLoad, this sets no grey drawables. Load results go to ImageLoadListener.
     */
    fun loadUrl(context: Context, imgUrl: String?, imageView: ImageView) {
        ImageRequestManager
            .with(context)
            .load(imgUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .g()
            .b(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.IMMEDIATE)
            .b(ImageLoadListener(context))
            .into(imageView)
    }

    /**
     * Returns the request with no target. The caller finishes it.
     */
    fun requestImage(context: Context, imgId: Any): ImageRequest<Drawable> {
        return ImageRequestManager.with(context)
            .load(imgId)
    }
}
