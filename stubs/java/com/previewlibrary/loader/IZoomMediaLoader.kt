/* Stand-in for the preview library's image loader interface (com.previewlibrary.loader). */
package com.previewlibrary.loader

import android.app.Activity
import android.content.Context
import android.widget.ImageView

/** The app's loader draws the preview images. */
interface IZoomMediaLoader {
    fun displayImage(activity: Activity, path: String, imageView: ImageView)
    fun clearMemory(c: Context)
}
