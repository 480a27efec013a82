/*
 * Collects a company name, contact name, contact mobile and a business-licence photo, then submits
 * them for company authentication. Tapping the upload area or the preview asks for camera and
 * storage permissions and then opens an image picker with request code 10011. onActivityResult
 * passes the first picked path to compress, and a successful compression uploads the file. The
 * upload observer stores the returned img_url in imgUrl and swaps the placeholder for a preview,
 * and the commit handler will not submit until imgUrl is non-empty. A successful submit closes
 * AuthenticationActivity as well as this screen.
 */
package com.dy.express.shipper.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.ActivityManage
import com.dy.express.shipper.utils.loadImage
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.regexPhone
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.ext.hideSoftInput
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.AuthViewModel
import com.dy.express.shipper.viewModel.ImageUploadViewModel
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse

import java.io.File

import kotlinx.android.synthetic.main.activity_firm_auth.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FirmAuthActivity : BaseVMActivity(), View.OnClickListener {

    private lateinit var imageUploadViewModel: ImageUploadViewModel
    private lateinit var authViewModel: AuthViewModel

    /**
     * Server path of the uploaded licence; it stays empty until the imageBean observer fires,
     * which is how the commit check knows an upload finished.
     */
    private var imgUrl = ""
    private var companyName = ""
    private var name = ""
    private var mobile = ""

    /**
     * Both view models must be created before the observers below are attached, because those
     * lateinit fields are read there.
     */
    override fun initView() {
        imageUploadViewModel = createViewModel()
        authViewModel = createViewModel()

        tvNavBackTopBarTitle.text = resources.getString(R.string.text_auth_firm)
        ivNavBackTopBar.setOnClickListener(this)
        rlFirmAuthUpload.setOnClickListener(this)
        ivUpload.setOnClickListener(this)
        tvFirmAuthCommit.setOnClickListener(this)

        // Runs after an upload succeeds: img_url is the value later submitted, while img_real_url
        // is only used to show the preview.
        imageUploadViewModel.imageBean.observe(this, Observer {
            hideLoadingView()
            showToast(this@FirmAuthActivity, "上传成功")
            imgUrl = it.img_url
            rlFirmAuthUpload.visibility = View.GONE
            ivUpload.visibility = View.VISIBLE
            ivUpload.loadImage(it.img_real_url)
        })

        // After a successful submit, closes AuthenticationActivity through ActivityManage as well
        // as this screen, so the user does not return to it.
        authViewModel.authFirmStatus.observe(this, Observer {
            hideLoadingView()
            showToast(this@FirmAuthActivity, it.msg)
            ActivityManage.finish(AuthenticationActivity::class.java)
            finish()
        })
    }

    override fun initData() {

    }

    /**
     * Hides the loading view shown before an upload or submit, so a failed request does not leave
     * it on screen.
     */
    override fun onError() {
        super.onError()
        hideLoadingView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNavBackTopBar ->
                finish()
            R.id.rlFirmAuthUpload, R.id.ivUpload -> {
                // Hides the keyboard before leaving for the picker.
                hideSoftInput(rlFirmAuthUpload)
                // The picker opens only from onSuccess; if the permissions are refused, nothing
                // further happens here.
                rePermissions(
                    this,
                    arrayOf(
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ), object : PermissionListener {
                        override fun onSuccess() {
                            // This code must match the request code checked in onActivityResult.
                            createMatisse(10011)
                        }

                    })
            }
            R.id.tvFirmAuthCommit -> {
                // The fields are read again on every tap, so edits made after a failed check are
                // picked up.
                companyName = etFirmAuthCompanyName.text.toString()
                name = etFirmAuthContactName.text.toString()
                mobile = etFirmAuthContactMobile.text.toString()
                // The checks run in order and only the first failing one shows a toast. For
                // example, an empty company name is reported even if the mobile is also invalid.
                when {
                    companyName.isEmpty() -> {
                        showToast(this@FirmAuthActivity, "请填写公司名称")
                    }
                    name.isEmpty() -> {
                        showToast(this@FirmAuthActivity, "请填写联系人姓名")
                    }
                    !mobile.regexPhone() -> {
                        showToast(this@FirmAuthActivity, "请填写正确的手机号")
                    }
                    imgUrl.isEmpty() -> {
                        showToast(this@FirmAuthActivity, "请上传公司营业执照")
                    }
                    else -> {
                        // This loading view is hidden by the authFirmStatus observer or by
                        // onError.
                        showLoadingView()
                        authViewModel.authFirm(
                            createBodyPart(
                                mutableMapOf(
                                    "ent_name" to companyName,
                                    "ent_contact_user_name" to name,
                                    "ent_contact_mobile" to mobile,
                                    "business_license_img_url" to imgUrl
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("LogNotTimber")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            // Only the first selected path is used. The size is logged in KB with integer
            // division, so 250000 bytes logs as 244 k.
            val file = File(Matisse.obtainPathResult(data)[0])
            Logger.d("压缩前 == ${file.length() / 1024} k")
            compress(Matisse.obtainPathResult(data)[0])
        }
    }

    @SuppressLint("LogNotTimber")
    private fun compress(path: String) {
        // Luban compresses into getPath() and reports through the listener. The upload starts only
        // from onSuccess; onError only logs, and no loading view is showing at that point.
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .setTargetDir(getPath())
            .setFocusAlpha(false)                        //是否保留透明通道
            .setCompressListener(object : OnCompressListener {

                override fun onStart() {
                    Logger.d("onStart")
                }

                override fun onSuccess(file: File?) {
                    Logger.d("onSuccess = ${file?.absolutePath}")
                    Logger.d("onSuccess path = ${file?.path}")
                    showLoadingView()
                    // The loading view shown just before this call is cleared by the imageBean
                    // observer or by onError.
                    imageUploadViewModel.uploadImg(file!!.createRequestBody("102"))
                    Logger.d("压缩后 == ${file.length() / 1024} k")
                }

                override fun onError(e: Throwable?) {
                    Logger.d("onError = ${e?.message}")
                }
            }).launch()
    }

    override fun getLayout(): Int {
        return R.layout.activity_firm_auth
    }


}
