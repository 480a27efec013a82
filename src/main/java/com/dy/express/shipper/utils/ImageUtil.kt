/*
 * Loads a URL into an ImageView with Glide, using a 300 ms cross-fade and request options built
 * from an optional ImageOptions. The extension does the work; the top-level loadImage only
 * forwards to it. With null options Glide gets default RequestOptions.
 */
package com.dy.express.shipper.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

fun ImageView.loadImage(
    url: String?,
    options: ImageOptions? = null
) {
    Glide.with(context)
        .load(url)
        .apply(requestOptions(options))
        .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
        .into(this)
}

/**
 * Without its own JVM name this would clash with the extension, which also compiles to
 * loadImage(ImageView, String, ImageOptions).
 */
@JvmName("loadInto")
fun loadImage(iv: ImageView, url: String?, options: ImageOptions? = null) = iv.loadImage(url, options)

private fun requestOptions(imageOptions: ImageOptions?): RequestOptions {
    return RequestOptions().apply {
        if (imageOptions != null) {
            placeholder(imageOptions.placeholder)
            error(imageOptions.error)
            fallback(imageOptions.fallback)
            // Both calls set the bitmap transformation, so when both circleCrop and cornersRadius
            // are set, the later RoundedCorners replaces the circle crop.
            if (imageOptions.circleCrop) circleCrop()
            if (imageOptions.cornersRadius > 0) transform(RoundedCorners(imageOptions.cornersRadius))
        }
    }
}
