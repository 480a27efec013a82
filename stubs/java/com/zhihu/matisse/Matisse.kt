/* Stand-in for the Matisse image picker (com.zhihu.matisse): opens the system picker, optionally with a camera capture. */
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.util.EnumSet

enum class MimeType(val type: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp"), WEBP("image/webp");

    companion object {
        @JvmStatic
        fun ofImage(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    }
}

class Matisse private constructor(internal val activity: Activity) {

    fun choose(types: Set<MimeType>, mediaTypeExclusive: Boolean) = SelectionCreator(this, types)

    companion object {
        internal var appContext: Context? = null

        /** The camera file of the last forResult with capture; the result intent names no file for it. */
        internal var captureFile: File? = null

        @JvmStatic
        fun from(activity: Activity): Matisse {
            appContext = activity.applicationContext
            return Matisse(activity)
        }

        /** Paths of the chosen images; content URIs are copied into the cache dir first. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String> {
            val uris = mutableListOf<Uri>()
            data?.clipData?.let { c -> for (i in 0 until c.itemCount) uris.add(c.getItemAt(i).uri) }
            if (uris.isEmpty()) data?.data?.let { uris.add(it) }
            if (uris.isEmpty()) {
                val f = captureFile
                return if (f != null && f.length() > 0) listOf(f.path) else emptyList()
            }
            val ctx = appContext ?: return emptyList()
            val dir = File(ctx.cacheDir, "matisse").apply { mkdirs() }
            return uris.mapIndexedNotNull { i, uri ->
                if (uri.scheme == "file") return@mapIndexedNotNull uri.path
                val out = File(dir, "${System.currentTimeMillis()}_$i.jpg")
                ctx.contentResolver.openInputStream(uri)?.use { input ->
                    out.outputStream().use { input.copyTo(it) }
                    out.path
                }
            }
        }
    }
}

/** Collects the picker options that the system picker can follow; the others are accepted as they are. [forResult] starts the picker. */
class SelectionCreator internal constructor(private val matisse: Matisse, private val mimeTypes: Set<MimeType>) {
    private var capture = false
    private var captureStrategy: CaptureStrategy? = null
    private var maxSelectable = 1

    fun countable(v: Boolean) = this
    fun capture(v: Boolean) = apply { capture = v }
    fun captureStrategy(v: CaptureStrategy) = apply { captureStrategy = v }
    fun maxSelectable(v: Int) = apply { maxSelectable = v }
    fun theme(v: Int) = this
    fun restrictOrientation(v: Int) = this
    fun thumbnailScale(v: Float) = this
    fun imageEngine(v: ImageEngine) = this
    fun showSingleMediaType(v: Boolean) = this
    fun originalEnable(v: Boolean) = this
    fun maxOriginalSize(v: Int) = this
    fun autoHideToolbarOnSingleTap(v: Boolean) = this

    /** Opens the system's image picker, with the camera offered beside it when [capture] is set. */
    fun forResult(requestCode: Int) {
        val act = matisse.activity
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.map { it.type }.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        val chooser = Intent.createChooser(pick, null)
        Matisse.captureFile = null
        val strategy = captureStrategy
        if (capture && strategy != null) {
            // Always the app's own Pictures folder: the one a FileProvider path can cover.
            val dir = File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), strategy.directory)
            dir.mkdirs()
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            val uri = FileProvider.getUriForFile(act, strategy.authority, file)
            val shot = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(shot))
            Matisse.captureFile = file
        }
        act.startActivityForResult(chooser, requestCode)
    }
}
