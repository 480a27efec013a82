/* Stand-in for the preview library (com.previewlibrary): opens a full-screen image preview activity. */
package com.previewlibrary

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.previewlibrary.entity.IThumbViewInfo
import com.previewlibrary.loader.IZoomMediaLoader

/** Holds the app's image loader. */
class ZoomMediaLoader private constructor() {
    lateinit var loader: IZoomMediaLoader

    fun init(loader: IZoomMediaLoader) {
        this.loader = loader
    }

    companion object {
        private val instance = ZoomMediaLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}

class GPreviewBuilder private constructor(private val activity: Activity) {
    private var target: Class<out Activity> = GPreviewActivity::class.java
    private var index = 0
    private val items = ArrayList<IThumbViewInfo>()

    fun to(cls: Class<out Activity>) = apply { target = cls }
    fun setCurrentIndex(i: Int) = apply { index = i }
    fun setSingleData(info: IThumbViewInfo) = apply { items.clear(); items.add(info) }

    /** Starts the preview activity with the items and the index as extras. */
    fun start() = activity.startActivity(
        Intent(activity, target)
            .putParcelableArrayListExtra(GPreviewActivity.KEY_ITEMS, items)
            .putExtra(GPreviewActivity.KEY_INDEX, index)
    )

    companion object {
        @JvmStatic
        fun from(activity: Activity) = GPreviewBuilder(activity)
    }
}

/** Shows the chosen image full screen through the loader; a tap closes it. */
open class GPreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.setBackgroundColor(Color.BLACK)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setOnClickListener { finish() }
        setContentView(image)
        val items = intent.getParcelableArrayListExtra<IThumbViewInfo>(KEY_ITEMS) ?: return
        val url = items.getOrNull(intent.getIntExtra(KEY_INDEX, 0))?.getUrl() ?: return
        ZoomMediaLoader.getInstance().loader.displayImage(this, url, image)
    }

    companion object {
        const val KEY_ITEMS = "imagePaths"
        const val KEY_INDEX = "position"
    }
}
