/*
 * Shared helpers for the profile tests: submitting a personal check over the API, making a real
 * photo and answering an open image picker with it, reading the last toast, and laying out a
 * RecyclerView to click a row or a view inside it.
 */
package com.dy.express.shipper.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.http.RetrofitClient
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.random.Random

/** A personal check submitted through the API (photos uploaded), as NomAuthActivity sends it. */
fun JobTest.submitNom(name: String = "张三", idcard: String = "11010519900307123X") = runBlocking {
    // Uploads ten zero bytes as a.jpg with upload_type 101 and returns the stored image's URL. It
    // is called once for each ID card side.
    fun upload() = runBlocking {
        RetrofitClient.service.uploadImg(MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("upload_type", "101")
            .addFormDataPart("file", "a.jpg", RequestBody.create(MediaType.parse("image/*"), ByteArray(10)))
            .build()).data!!.img_url
    }
    val r = RetrofitClient.service.authNom(parts("user_name" to name, "idcard_number" to idcard,
        "front_idcard_img_url" to upload(), "back_idcard_img_url" to upload()))
    // The API must report res 1 for the submission.
    assertEquals(1, r.res)
}

/** A real photo (noise, so it is big enough to be compressed) in the app's cache. */
fun JobTest.photo(): File {
    val bmp = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
    // Random pixels with the alpha byte forced to 0xFF give opaque noise, which PNG barely
    // compresses, so the file stays large.
    for (y in 0 until 600) for (x in 0 until 800) bmp.setPixel(x, y, Random.nextInt() or (0xFF shl 24))
    return File(app.cacheDir, "photo${System.nanoTime()}.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
}

/** Answers [act]'s open picker as the system picker does: a content URI of a real photo. */
fun JobTest.pick(act: Activity) {
    val picker = shadowOf(act).nextStartedActivityForResult
    // The activity starts a chooser, and the GET_CONTENT request is the intent wrapped inside it.
    assertEquals(Intent.ACTION_GET_CONTENT, (picker.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
    val file = photo()
    // The URI's last segment is the file name's hash cut to 16 bits, so each photo normally gets
    // its own content URI.
    val uri = Uri.parse("content://media/external/images/media/${file.name.hashCode() and 0xFFFF}")
    // The content resolver serves the file's bytes for this URI.
    shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Lays out [rv] and clicks row [pos] (or its child [id]). */
fun RecyclerView.clickRow(pos: Int, id: Int = 0) {
    // Measures and lays out at 1080 by 1920 so the adapter binds the visible rows. Without this,
    // findViewHolderForAdapterPosition returns null and the !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    val row = findViewHolderForAdapterPosition(pos)!!.itemView
    (if (id == 0) row else row.findViewById(id)).performClick()
}
