/*
 * Hosts four tab fragments in one container and switches between them by hiding the visible tab
 * and showing or adding the chosen one. initView builds the fragment list, reusing restored
 * instances, and fills parallel lists of label views, icon views and icon strings. It then shows
 * the tab at pos, wires the nav clicks and starts the location service. initData fetches the
 * global config when none is cached and watches version info to start an APK download. A click
 * sets pos, restyles the status bar and nav, then calls switchFragment, so every list must keep
 * the same tab order.
 */
package com.dy.express.shipper.ui.activity

import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.service.LocationForegroundService
import com.dy.express.shipper.ui.fragment.HomeFragment
import com.dy.express.shipper.ui.fragment.MineFragment
import com.dy.express.shipper.ui.fragment.ShipmentsFragment
import com.dy.express.shipper.ui.fragment.WaybillFragment
import com.dy.express.shipper.utils.BitmapUtil
import com.dy.express.shipper.utils.DownloadApkUtil
import com.dy.express.shipper.utils.core.getAppVersionCode
import com.dy.express.shipper.viewModel.GlobalConfigViewModel
import com.dy.express.shipper.viewModel.VersionViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseVMActivity(), View.OnClickListener {
    private lateinit var globalConfigViewModel: GlobalConfigViewModel
    private lateinit var versionViewModel: VersionViewModel

    // Index 0 to 3 here matches the pos values chosen in onClick and the order of the nav lists.
    private lateinit var fragments: List<Fragment>

    // textViews, iconTexts, unTexts and texts are parallel lists indexed by pos: unTexts holds the
    // unselected icon strings and texts the selected ones.
    private lateinit var textViews: List<TextView>
    private lateinit var iconTexts: List<TextView>
    private lateinit var unTexts: List<String>
    private lateinit var texts: List<String>
    // Starts at 0, so the Home tab is shown first.
    private var pos = 0
    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        globalConfigViewModel = createViewModel<GlobalConfigViewModel>()
        versionViewModel = createViewModel<VersionViewModel>()

        // A recreated activity reuses the tab fragments that the fragment manager restored.
        fragments = listOf(
            HomeFragment.newInstance(),
            ShipmentsFragment.newInstance(),
            WaybillFragment.newInstance(),
            MineFragment.newInstance()
        ).map { tab -> supportFragmentManager.fragments.firstOrNull { it.javaClass == tab.javaClass } ?: tab }
        initTextStatus()
        switchFragment(fragments[pos])
        llNavHome.setOnClickListener(this)
        llNavShip.setOnClickListener(this)
        llNavWaybill.setOnClickListener(this)
        llNavMine.setOnClickListener(this)

        // From Android O a foreground service is started with startForegroundService; the
        // activity's own intent is retargeted with setClass, so its extras go to the service too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent.setClass(App.mInstance, LocationForegroundService::class.java))
        } else {
            startService(intent.setClass(App.mInstance, LocationForegroundService::class.java))
        }
    }

    private fun initTextStatus() {
        textViews = listOf(tvNavHome, tvNavShip, tvNavWaybill, tvNavMine)
        iconTexts = listOf(iconNavHome, iconNavShip, iconNavWaybill, iconNavMine)
        unTexts = listOf(
            resources.getString(R.string.icon_text_home_un),
            resources.getString(R.string.icon_text_ship_un),
            resources.getString(R.string.icon_text_waybill_un),
            resources.getString(R.string.icon_text_mine_un)
        )
        texts = listOf(
            resources.getString(R.string.icon_text_home),
            resources.getString(R.string.icon_text_ship),
            resources.getString(R.string.icon_text_waybill),
            resources.getString(R.string.icon_text_mine)
        )
    }

    override fun initData() {
        // The config request is skipped when a config is already available.
        if (getGlobalConfig() == null) {
            globalConfigViewModel.getGlobalConfigInfo(createQueryParams(mutableMapOf()))
        }
        versionViewModel.getVersionInfo(createQueryParams(mutableMapOf()))
        versionViewModel.appVersionBean.observe(this, Observer {
            // A download starts only when the server version is strictly newer, for example 12
            // against an installed 11; an equal code does nothing.
            if (it.version_code > getAppVersionCode(App.mInstance)) {
                DownloadApkUtil.downloadApk(it)
            }
        })

    }

    private fun switchFragment(fragment: Fragment) {

        // Only one of this activity's four tab fragments is hidden, so other fragments in the
        // manager are left alone. A restored tab is not yet visible here, but is not hidden.
        val visibleFragment = supportFragmentManager.fragments.firstOrNull { !it.isHidden && fragments.contains(it) }
        // This is null when the argument is not one of the four tabs, and then the current tab is
        // only hidden.
        val nextFragment = fragments.firstOrNull { it == fragment }
        val transaction = supportFragmentManager
            .beginTransaction()
        if (visibleFragment != null) {
            transaction.hide(visibleFragment)
        }
        if (nextFragment != null) {
            // A fragment already in the manager is shown again rather than re-added, because
            // adding the same instance twice is an error.
            if (nextFragment.isAdded) {
                transaction.show(nextFragment)
            } else {
                transaction.add(R.id.mainFcv, nextFragment)
            }
        }
        // commit is asynchronous, so the manager's fragment list changes only after the
        // transaction runs.
        transaction.commit()
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id falls back to the Home tab.
        pos = when (v?.id) {
            R.id.llNavHome -> 0
            R.id.llNavShip -> 1
            R.id.llNavWaybill -> 2
            R.id.llNavMine -> 3
            else -> 0
        }
        // The Mine tab uses light status bar text on the c_FF7 colour, and every other tab uses
        // dark text on c_FFF.
        if (pos == 3) {
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.c_FF7)
                .init()
        } else {
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.c_FFF)
                .init()
        }
        setUp()
        switchFragment(fragments[pos])
    }

    // Resets every label and icon to the unselected style, then highlights only pos; for example
    // pos 2 colours the waybill label c_121 and sets its icon to texts[2] in c_FF7.
    private fun setUp() {
        for (i in 0 until textViews.size) {
            textViews[i].setTextColor(resources.getColor(R.color.c_5F6))
        }
        textViews[pos].setTextColor(resources.getColor(R.color.c_121))

        for (i in 0 until iconTexts.size) {
            iconTexts[i].text = unTexts[i]
            iconTexts[i].setTextColor(resources.getColor(R.color.c_5F6))
        }
        iconTexts[pos].text = texts[pos]
        iconTexts[pos].setTextColor(resources.getColor(R.color.c_FF7))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown.
        BitmapUtil.clear()
    }

    // Back key sends the app to the home screen instead of finishing this activity
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(Intent.ACTION_MAIN)
            // The home-category intent brings the launcher forward, and returning true consumes
            // the key so the superclass never handles back.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
