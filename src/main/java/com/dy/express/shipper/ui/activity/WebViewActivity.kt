/*
 * Shows one web page in an AgentWeb view inside webContainer. initView reads the webUrl and title
 * extras, puts the title in the top bar and builds the agent. initData then applies WebView
 * settings and loads the URL. The pause, resume and destroy callbacks are passed to the agent's
 * web lifecycle, and the back key goes to the agent before the activity.
 */
package com.dy.express.shipper.ui.activity

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseActivity
import com.dy.express.shipper.widget.IconFontTextView
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.orhanobut.logger.Logger

class WebViewActivity : BaseActivity() {
    private var webUrl:String = ""
    private var pageTitle:String = ""
    private var agentWeb: AgentWeb? = null
    override fun initView() {
        // Callers must supply both the webUrl and title extras as strings, as SplashActivity does.
        webUrl = intent.getStringExtra("webUrl") as String
        pageTitle = intent.getStringExtra("title") as String
        findViewById<IconFontTextView>(R.id.ivNavBackTopBar).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvNavBackTopBarTitle).text = pageTitle
        initWebAgent()
    }

    override fun initData() {
        loadUrl()
    }

    override fun getLayout(): Int {
        return R.layout.activity_web_view
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // When the agent handles the key, for example by going back in page history, it is
        // consumed. Otherwise the default handling applies, which finishes the activity on back.
        if (agentWeb != null && agentWeb!!.handleKeyEvent(keyCode, event)) return true
        return super.onKeyDown(keyCode, event)
    }
    override fun onPause() {
        // The web view is paused before the activity's own pause, and on resume it is resumed
        // before super.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    /**
     * The builder draws a progress indicator in the app accent color, intercepts unknown URLs,
     * uses strict security checking and does not allow opening other pages. The agent is ready
     * once get returns.
     */
    private fun initWebAgent(){
        // The progress indicator is 2 units tall.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<FrameLayout>(R.id.webContainer),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator(resources.getColor(R.color.c_FF7),2)
            .interceptUnkownUrl()
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .setWebChromeClient(object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    // This sets the activity's window title, not the top bar TextView that
                    // initView filled.
                    this@WebViewActivity.setTitle(title)
                    super.onReceivedTitle(view, title)
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    // Messages from the page's console are written to the app log with a WebView
                    // prefix.
                    Logger.d("WebView=====" + consoleMessage?.message())
                    return super.onConsoleMessage(consoleMessage)
                }
            })
            .createAgentWeb()
            .ready()
            .get()
    }

    private fun loadUrl() {
        // Nothing is loaded if the agent or its WebView is missing, because every step is
        // null-guarded.
        agentWeb?.run {
            webCreator?.webView?.run {
                // Over-scroll effects are turned off, and scripts may not open windows on their
                // own. Wide viewport and overview mode make the page fit the screen width.
                overScrollMode = View.OVER_SCROLL_NEVER
                settings.run {
                    javaScriptCanOpenWindowsAutomatically = false
                    loadsImagesAutomatically = true
                    useWideViewPort = true
                    loadWithOverviewMode = true
                }
            }
            urlLoader?.loadUrl(webUrl)
        }
    }
}
