/* Stand-in for AgentWeb (com.just.agentweb): a WebView with a thin progress bar put into a given parent. */
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

/** Reports progress to the bar of its AgentWeb; subclasses override the other callbacks. */
open class WebChromeClient : android.webkit.WebChromeClient() {
    internal var indicator: ProgressBar? = null

    /**
     * Subclasses that override this must call super, or the bar stops updating and stays visible.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        indicator?.run {
            progress = newProgress
            visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        }
        super.onProgressChanged(view, newProgress)
    }
}

/** Keeps http(s) pages in the WebView; other schemes go to other apps unless [ways] is DISALLOW. */
class DefaultWebClient(private val activity: Activity, private val ways: OpenOtherPageWays) : WebViewClient() {
    enum class OpenOtherPageWays { DIRECT, ASK, DISALLOW }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (uri.scheme == "http" || uri.scheme == "https") return false
        // ASK opens the other app at once, like DIRECT, where AgentWeb first asks the user; a
        // failed start, such as no app for the scheme, is swallowed.
        if (ways != OpenOtherPageWays.DISALLOW) runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
        return true
    }
}

class AgentWeb private constructor(val webCreator: WebCreator) {
    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    class WebCreator(val webView: WebView)

    inner class UrlLoader {
        fun loadUrl(url: String) = webCreator.webView.loadUrl(url)
    }

    inner class WebLifeCycle {
        fun onPause() = webCreator.webView.onPause()
        fun onResume() = webCreator.webView.onResume()
        fun onDestroy() {
            val web = webCreator.webView
            web.stopLoading()
            (web.parent as? ViewGroup)?.removeView(web)
            web.destroy()
        }
    }

    val urlLoader = UrlLoader()
    val webLifeCycle = WebLifeCycle()

    /** Back goes through the page history first. */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        val web = webCreator.webView
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack()
            return true
        }
        return false
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        /**
         * ready() does nothing here; all setup happens in createAgentWeb.
         */
        fun ready() = this
        fun get() = agentWeb
    }

    class Builder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var params: ViewGroup.LayoutParams? = null
        private var color = 0
        private var heightDp = 2
        private var ways = DefaultWebClient.OpenOtherPageWays.ASK
        private var chrome: WebChromeClient? = null

        fun setAgentWebParent(parent: ViewGroup, params: ViewGroup.LayoutParams) =
            apply { this.parent = parent; this.params = params }

        /** A progress bar of [color], [heightDp] dp tall, along the top of the page. */
        fun useDefaultIndicator(color: Int, heightDp: Int) = apply { this.color = color; this.heightDp = heightDp }
        /**
         * interceptUnkownUrl and setSecurityType change nothing in this stub; only ways decides
         * what happens to other schemes.
         */
        fun interceptUnkownUrl() = this
        fun setSecurityType(type: SecurityType) = this
        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = apply { this.ways = ways }
        fun setWebChromeClient(client: WebChromeClient) = apply { chrome = client }

        @SuppressLint("SetJavaScriptEnabled")
        fun createAgentWeb(): PreAgentWeb {
            val web = WebView(activity)
            web.settings.javaScriptEnabled = true
            web.settings.domStorageEnabled = true
            val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                progressTintList = ColorStateList.valueOf(color)
            }
            val frame = FrameLayout(activity)
            frame.addView(web, FrameLayout.LayoutParams(-1, -1))
            val h = (heightDp * activity.resources.displayMetrics.density).toInt()
            frame.addView(bar, FrameLayout.LayoutParams(-1, h, Gravity.TOP))
            parent!!.addView(frame, params)
            web.webChromeClient = (chrome ?: WebChromeClient()).also { it.indicator = bar }
            web.webViewClient = DefaultWebClient(activity, ways)
            return PreAgentWeb(AgentWeb(WebCreator(web)))
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)
    }
}
