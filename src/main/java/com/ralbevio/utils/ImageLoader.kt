/*
 * Wraps Glide loads into an ImageView, with a cross-fade and immediate priority. doLoad uses
 * centre crop with a grey placeholder and error colour, while loadUrl uses fit-centre, the memory
 * cache and a listener. requestImage returns an unfinished request for the caller to configure and
 * load.
 */
package com.ralbevio.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

object ImageLoader {
    val instance get() = this

    /**
     * The crossFade flag only sets skipMemoryCache; the cross-fade transition is applied either
     * way.
     */
    private fun doLoad(
        context: Context,
        `object`: Any?,
        imageView: ImageView,
        crossFade: Boolean,
        diskCacheStrategy: DiskCacheStrategy
    ) {
        Glide
            .with(context)
            .load(`object`)
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop()
            .placeholder(ColorDrawable(Color.parseColor("#E6E6E6")))
            .error(ColorDrawable(Color.parseColor("#E6E6E6")))
            .skipMemoryCache(crossFade)
            .diskCacheStrategy(diskCacheStrategy)
            .priority(Priority.IMMEDIATE)
            .into(imageView)
    }

    fun loadImage(context: Context, `object`: Any?, imageView: ImageView) {
        // Passing true means the memory cache is skipped, while the disk cache keeps every
        // version.
        doLoad(context, `object`, imageView, true, DiskCacheStrategy.ALL)
    }

    fun loadImageWithStrategy(context: Context, `object`: Any?, imageView: ImageView, crossFade: Boolean, diskCacheStrategy: DiskCacheStrategy) {
        doLoad(context, `object`, imageView, crossFade, diskCacheStrategy)
    }

    fun loadUrl(context: Context, imgUrl: String?, imageView: ImageView) {
        Glide
            .with(context)
            .load(imgUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .fitCenter()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.IMMEDIATE)
            .listener(ImageLoadListener(context))
            .into(imageView)
    }

    fun requestImage(context: Context, imgId: Any): RequestBuilder<Drawable> {
        return Glide.with(context)
            .load(imgId)
    }
}
