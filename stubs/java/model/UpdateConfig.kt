/* Stand-in for UpdateAppUtils' configs (package model): how the APK is saved and how the dialog looks. */
package model

import android.graphics.Color

class UpdateConfig {
    /** Stored only: progress shows in the dialog. */
    var showNotification = true
    var notifyImgRes = 0
    var apkSavePath = ""
    /** File name without ".apk". */
    var apkSaveName = ""
    /** Keeps the dialog up with the progress while downloading. */
    var alwaysShowDownLoadDialog = false
}

class UiConfig {
    /** Stored only: one dialog look for every type. */
    var uiType = "SIMPLE"
    var updateBtnText = "立即更新"
    var cancelBtnText = "暂不更新"
    var updateLogoImgRes = 0
    var updateBtnBgRes = 0
    var contentTextColor = Color.DKGRAY
    var contentTextSize = 14f
    var titleTextSize = 16f
}
