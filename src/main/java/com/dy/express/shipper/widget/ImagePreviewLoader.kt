/*
 * Gives the preview library a loader backed by Glide: each path loads into its view tied to the
 * activity's lifecycle, and clearMemory empties Glide's memory cache.
 */
package com.dy.express.shipper.widget

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.previewlibrary.loader.IZoomMediaLoader

/**
 * Loads the preview's images with Glide.
 */
class ImagePreviewLoader : IZoomMediaLoader {

    override fun displayImage(activity: Activity, path: String, imageView: ImageView) {
        Glide.with(activity).load(path).into(imageView)
    }

    override fun clearMemory(c: Context) {
        Glide.get(c).clearMemory()
    }
}
