package com.ralbevio

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener

/**
 * One image request, over Glide's RequestBuilder; the one-letter names are the ones ImageLoader
 * calls.
 */
class ImageRequest<T>(private var builder: RequestBuilder<T>) {

    fun transition(options: TransitionOptions<*, in T>) = apply { builder = builder.transition(options) }

    /** centerCrop */
    fun e() = apply { builder = builder.centerCrop() }

    /** fitCenter */
    fun g() = apply { builder = builder.fitCenter() }

    /** placeholder */
    fun d(drawable: Drawable?) = apply { builder = builder.placeholder(drawable) }

    /** error */
    fun b(drawable: Drawable?) = apply { builder = builder.error(drawable) }

    /** skipMemoryCache */
    fun b(skip: Boolean) = apply { builder = builder.skipMemoryCache(skip) }

    /** listener */
    fun b(listener: RequestListener<T>?) = apply { builder = builder.listener(listener) }

    fun diskCacheStrategy(strategy: DiskCacheStrategy) = apply { builder = builder.diskCacheStrategy(strategy) }

    fun priority(priority: Priority) = apply { builder = builder.priority(priority) }

    fun into(view: ImageView) = builder.into(view)
}
