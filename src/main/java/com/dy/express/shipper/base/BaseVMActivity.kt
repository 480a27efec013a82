/*
 * Activity base for screens backed by a BaseViewModel. createViewModel connects the model's
 * login-invalid and error signals to this activity. The helpers build OkHttp request bodies and
 * query maps, and every one of them adds app_op_from_type 3 and app_operator_type 2. createMatisse
 * opens a single-image picker that also allows camera capture, and getPath returns an image folder
 * under the external cache.
 */
package com.dy.express.shipper.base

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import androidx.lifecycle.ViewModelProvider
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.LoginActivity
import com.dy.express.shipper.utils.ActivityManage
import com.dy.express.shipper.utils.start
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

abstract class BaseVMActivity : BaseActivity() {


    inline fun <reified VM : BaseViewModel> createViewModel(): VM {
        val vm = ViewModelProvider(this).get(VM::class.java)
        vm.apply {
            // An invalid login closes every activity tracked by ActivityManage and opens
            // LoginActivity. Both observers follow this activity's lifecycle.
            this.loginStatusInvalid.observe(this@BaseVMActivity) {
                ActivityManage.finishAll()
                start(LoginActivity::class.java)
            }
            this.mError.observe(this@BaseVMActivity) {
                // Only a true error value calls onError, which by default just hides the loading
                // dialog.
                if (it) onError()
            }
        }
        return vm
    }

    open fun onError() {
        hideLoadingView()
    }

    fun createBodyPart(p: MutableMap<String, String>): MutableMap<String, RequestBody> {
        // The caller's map is changed in place, so both fields stay in p after the call and
        // overwrite any values already stored under those keys.
        p["app_op_from_type"] = "3"
        p["app_operator_type"] = "2"
        val params: MutableMap<String, RequestBody> = mutableMapOf()
        for (entry in p.entries) {
            Logger.d("key = ${entry.key},value = ${entry.value}")
            params[entry.key] = createPart(entry.value)
        }
        return params
    }

    private fun createPart(p: String): RequestBody {
        return RequestBody.create(MediaType.parse("multipart/form-data"), p)
    }

    fun createJsonPart(json: String): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
    }


    fun createQueryParams(p: MutableMap<String, String>): MutableMap<String, String> {
        p["app_op_from_type"] = "3"
        p["app_operator_type"] = "2"
        return p
    }

    /**
     * This extension has the same JVM signature as createRequestBody(File, String), so JvmName
     * gives it a separate name. Its body calls the member overload.
     */
    @JvmName("fileRequestBody")
    fun File.createRequestBody(uploadType: String): RequestBody = createRequestBody(this, uploadType)

    /**
     * JvmName avoids a JVM signature clash with the member createQueryParams(p). The call inside
     * resolves to that member, not to this extension.
     */
    @JvmName("queryParamsOf")
    fun MutableMap<String, String>.createQueryParams(): Map<String, String> = createQueryParams(this)

    fun createRequestBody(file: File, uploadType: String): RequestBody {
        val builder: MultipartBody.Builder =
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app_op_from_type", "3")
                .addFormDataPart("app_operator_type", "2")
                .addFormDataPart("upload_type", uploadType)
                .addFormDataPart(
                    "file",
                    file.name,
                    RequestBody.create(MediaType.parse("image/*"), file)
                )
        return builder.build()
    }

    fun createMatisse(requestCode: Int) {
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(true, "com.dy.express.shipper.fileProvider", "picture")
            )
            .maxSelectable(1)
            .theme(R.style.Matisse_Dracula)
            .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .showSingleMediaType(true)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(requestCode)
    }

    fun getPath(): String {
        // mkdirs creates any missing parent folders and leaves an existing folder unchanged, so
        // repeated calls return the same usable path.
        val path = externalCacheDir.toString() + "/Luban/image/"
        File(path).mkdirs()
        return path
    }

}
