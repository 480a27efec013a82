/*
 * Shows the in-app update prompt and downloads a new APK through the UpdateAppUtils builder. One
 * UpdateConfig and one UiConfig are built in the object's init block, on first access, and every
 * downloadApk call reuses them with the URL, version and changelog from an AppVersionBean. The
 * init reads App.mInstance, so it must be set before this object is first touched.
 */
package com.dy.express.shipper.utils

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.AppVersionBean
import model.UiConfig
import model.UpdateConfig
import update.UpdateAppUtils

object DownloadApkUtil {

    private var updateConfig: UpdateConfig
    private var uiConfig: UiConfig

    init {
        updateConfig = UpdateConfig()
        updateConfig.showNotification = false

        updateConfig.notifyImgRes = R.mipmap.ic_launcher

        // The APK is saved as "shipper" in a download folder under the app's external cache
        // directory.
        updateConfig.apkSavePath =
            App.mInstance.getExternalCacheDir().toString() + "/download"

        updateConfig.apkSaveName = "shipper"
        // The download dialog appears whether or not the notification is shown, and
        // showNotification is false above.
        updateConfig.alwaysShowDownLoadDialog = true

        uiConfig = UiConfig()
        uiConfig.uiType = "PLENTIFUL"
        uiConfig.cancelBtnText = "下次再说"
        uiConfig.updateLogoImgRes = R.drawable.ic_update
        uiConfig.updateBtnBgRes = R.drawable.bg_ff7_corner

        uiConfig.contentTextColor = App.mInstance.resources.getColor(R.color.c_121)
        uiConfig.contentTextSize = 16f
        uiConfig.titleTextSize = 18f


    }

    /**
     * Each changelog entry becomes its own line, e.g. ["Fix A", "Add B"] gives "Fix A\nAdd B\n".
     */
    fun downloadApk(versionBean: AppVersionBean) {
        var sb = StringBuffer()
        for (line in versionBean.version_update_detail) {
            sb.append(line + "\n")
        }
        UpdateAppUtils
            .getInstance()
            .apkUrl(versionBean.package_url)
            .updateTitle("发现新版本V" + versionBean.version)
            .updateContent(sb.toString())
            .updateConfig(updateConfig)
            .uiConfig(uiConfig)
            .update()

    }
}
