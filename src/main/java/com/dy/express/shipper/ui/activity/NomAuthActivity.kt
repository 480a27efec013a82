/*
 * Collects a real name, an ID card number and front and back ID card photos, then submits them for
 * authentication. Tapping either card area asks for camera and storage permissions, records the
 * side in isFront and opens a picker. The picked image comes back through onActivityResult, is
 * compressed with Luban and then uploaded by ImageUploadViewModel. The upload observer reads
 * isFront to choose which preview and URL field to fill, so the flag must not change before that
 * upload finishes. Commit sends all four values only once both URLs are set.
 */
package com.dy.express.shipper.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.ActivityManage
import com.dy.express.shipper.utils.loadImage
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.AuthViewModel
import com.dy.express.shipper.viewModel.ImageUploadViewModel
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse

import java.io.File

import kotlinx.android.synthetic.main.activity_nom_auth.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class NomAuthActivity : BaseVMActivity(), View.OnClickListener {

    /**
     * Both view models are assigned in initView, so nothing may use them before it runs.
     */
    private lateinit var authViewModel: AuthViewModel
    private lateinit var imageUploadViewModel: ImageUploadViewModel

    /**
     * Tells which side the next upload belongs to. The permission callbacks set it before the
     * picker opens, and the imageBean observer reads it.
     */
    private var isFront = true
    /**
     * Holds the img_url from the upload response. Empty means that side is not uploaded yet, and
     * commit is refused.
     */
    private var idCardFront = ""
    private var idCardBack = ""

    override fun getLayout(): Int {
        return R.layout.activity_nom_auth
    }

    override fun initData() {
    }

    override fun initView() {
        authViewModel = createViewModel()
        imageUploadViewModel = createViewModel()

        tvNavBackTopBarTitle.text = resources.getString(R.string.text_auth_nom)
        ivNavBackTopBar.setOnClickListener(this)
        rlAuthNomIdCardFront.setOnClickListener(this)
        rlAuthNomIdCardBack.setOnClickListener(this)
        ivIdCardFront.setOnClickListener(this)
        ivIdCardBack.setOnClickListener(this)
        tvAuthNomCommit.setOnClickListener(this)

        // On success, shows the returned message and finishes both AuthenticationActivity and this
        // screen.
        authViewModel.authNomStatus.observe(this, Observer {
            hideLoadingView()
            showToast(this, it.msg)
            ActivityManage.finish(AuthenticationActivity::class.java)
            finish()
        })
        // The preview loads img_real_url, but the stored field keeps img_url, so display and
        // submission use different values.
        imageUploadViewModel.imageBean.observe(this, Observer {
            showToast(this, "上传成功")
            hideLoadingView()
            if (isFront) {
                rlAuthNomIdCardFront.visibility = View.GONE
                ivIdCardFront.visibility = View.VISIBLE
                ivIdCardFront.loadImage(it.img_real_url)
                idCardFront = it.img_url
            } else {
                rlAuthNomIdCardBack.visibility = View.GONE
                ivIdCardBack.visibility = View.VISIBLE
                ivIdCardBack.loadImage(it.img_real_url)
                idCardBack = it.img_url
            }
        })
    }

    /**
     * Hides the loading view shown before authNom or uploadImg, so a failed request does not leave
     * it on screen.
     */
    override fun onError() {
        super.onError()
        hideLoadingView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNavBackTopBar -> finish()
            // Both the placeholder layout and the preview image open the picker, so an uploaded
            // side can be replaced.
            R.id.ivIdCardFront, R.id.rlAuthNomIdCardFront ->
                rePermissions(this, arrayOf(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)), object : PermissionListener {
                    override fun onSuccess() {
                        isFront = true
                        // 10010 must match the request code checked in onActivityResult.
                        createMatisse(10010)
                    }
                })
            R.id.ivIdCardBack, R.id.rlAuthNomIdCardBack ->
                rePermissions(this, arrayOf(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)), object : PermissionListener {
                    override fun onSuccess() {
                        isFront = false
                        createMatisse(10010)
                    }
                })
            R.id.tvAuthNomCommit -> {
                val name = etAuthNomRealName.text.toString()
                val idCardNumber = etAuthNomIdCardNum.text.toString()
                // Checks run in order: name, then ID number, then images. Only the first missing
                // item is reported.
                if (name.isEmpty()) {
                    showToast(this, "请填写名字")
                } else if (idCardNumber.isEmpty()) {
                    showToast(this, "请填写身份证号")
                } else {
                    if (idCardFront.isNotEmpty() && idCardBack.isNotEmpty()) {
                        showLoadingView()
                        authViewModel.authNom(createBodyPart(
                            mutableMapOf(
                                "user_name" to name,
                                "idcard_number" to idCardNumber,
                                "front_idcard_img_url" to idCardFront,
                                "back_idcard_img_url" to idCardBack
                            )
                        ))
                    } else {
                        showToast(this, "请先上传身份证")
                    }

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Goes on only for the picker's request code with RESULT_OK, so a cancelled pick does
        // nothing. Only the first returned path is compressed.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            val path = Matisse.obtainPathResult(data)
            compress(path[0])
        }
    }

    private fun compress(path: String) {
        // ignoreBy(100) makes Luban skip compression for files below that size. Output goes to the
        // directory from getPath.
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .setTargetDir(this.getPath())
            .setFocusAlpha(false)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    Logger.d("onSuccess = ${file?.absolutePath}")
                    Logger.d("onSuccess path = ${file?.path}")
                    // The loading view appears only after compression. The imageBean observer or
                    // onError hides it.
                    showLoadingView()
                    imageUploadViewModel.uploadImg(createRequestBody(file!!, "101"))
                }

                override fun onStart() {
                    Logger.d("onStart")
                }

                // A compression failure is only logged. No upload starts and the user sees no
                // message.
                override fun onError(e: Throwable?) {
                    Logger.d("onError = ${e?.message}")
                }

            }).launch()
    }

}
