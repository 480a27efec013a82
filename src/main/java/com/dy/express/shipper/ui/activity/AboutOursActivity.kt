/*
 * Shows the about screen: a top bar with a back button, a banner sized to a quarter of the screen
 * height, and labels filled from an AboutOursBean. initView creates the view model and registers
 * the observer. initData then asks for the data with an empty query map, and the result is drawn
 * when the view model's aboutUsBean LiveData emits. initData uses the lateinit view model, so it
 * depends on initView having run first. Two protocol links open WebViewActivity with a title and
 * page address picked by goWebView.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.AboutOursBean
import com.dy.express.shipper.utils.ImageOptions
import com.dy.express.shipper.utils.SystemUtil
import com.dy.express.shipper.utils.loadImage
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.viewModel.AboutOursViewModel
import com.dy.express.shipper.widget.IconFontTextView

class AboutOursActivity : BaseVMActivity() {


    private lateinit var aboutOursViewModel: AboutOursViewModel

    override fun getLayout(): Int = R.layout.activity_about_ours

    override fun initView() {
        aboutOursViewModel = createViewModel<AboutOursViewModel>()

        findViewById<TextView>(R.id.tvNavBackTopBarTitle).text = resources.getString(R.string.text_about_ours)
        findViewById<IconFontTextView>(R.id.ivNavBackTopBar).visibility = View.VISIBLE
        findViewById<IconFontTextView>(R.id.ivNavBackTopBar).setOnClickListener {
            finish()
        }
        // The cast assumes the banner's parent is a LinearLayout; with another parent this line
        // throws ClassCastException.
        val layoutParams = findViewById<ImageView>(R.id.ivAboutOurs).layoutParams as LinearLayout.LayoutParams
        // The height is a quarter of the screen height, truncated. For example, a 1920 px screen
        // gives 480 px.
        layoutParams.height = (SystemUtil.getScreenHeight(App.mInstance) * 0.25).toInt()
        // The changed params are assigned back to the view so the new height takes effect.
        findViewById<ImageView>(R.id.ivAboutOurs).layoutParams = layoutParams



        // This must run after the view model is created above, because observe reads the lateinit
        // field.
        observe()

        /**
         * 查看服务协议
         */
        findViewById<TextView>(R.id.tvUserServerProtocol).setOnClickListener {
            goWebView(0)
        }
        /**
         * 查看隐私协议
         */
        findViewById<TextView>(R.id.tvUserPrivacyProtocol).setOnClickListener {
            goWebView(1)
        }

    }

    /**
     * 前往协议页面
     *
     * @param type 0 服务协议 1 隐私协议
     */
    private fun goWebView(type: Int) {
        // Any type other than 0 falls through to the privacy protocol, for both the title and the
        // address.
        val title =
            if (type == 0) resources.getString(R.string.text_server_protocol) else resources.getString(R.string.text_privacy)
        val webUrl =
            if (type == 0) "https://app-web.example/protocol/software.html" else "https://app-web.example/protocol/privacy.html"
        // The page address and title go to WebViewActivity under the keys webUrl and title.
        start(WebViewActivity::class.java, mapOf("webUrl" to webUrl, "title" to title))
    }

    override fun initData() {
        val params = mutableMapOf<String, String>()
        // No filters are added, so the request carries only what createQueryParams builds from an
        // empty map.
        aboutOursViewModel.getAboutUs(createQueryParams(params))
    }

    /**
     * 注册观察者
     */
    private fun observe() {
        aboutOursViewModel.aboutUsBean.observe(this, Observer<AboutOursBean> {
            // The ic_banner placeholder stays visible until the remote banner image loads.
            findViewById<ImageView>(R.id.ivAboutOurs).loadImage(it.banner_img_url, ImageOptions().apply {
                placeholder = R.drawable.ic_banner
            })
            findViewById<TextView>(R.id.tvAboutUsAppVersion).text = it.app_version
            findViewById<TextView>(R.id.tvAboutUsSysVersion).text = it.system_version
            findViewById<TextView>(R.id.tvAboutUsCompanyName).text = it.company_name
            findViewById<TextView>(R.id.tvAboutUsCompanyMobile).text = it.company_contact_tel
            findViewById<TextView>(R.id.tvAboutUsCompanyAddress).text = it.company_address

        })
    }
}
