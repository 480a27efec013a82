package com.dy.express.shipper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.bean.UserInfo
import com.dy.express.shipper.http.RetrofitClient
import com.dy.express.shipper.repository.GlobalConfigRepository
import com.dy.express.shipper.repository.UserRepository
import com.dy.express.shipper.utils.core.putSpValue
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.jeremyliao.liveeventbus.utils.AppUtils
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Base of the job tests: the backend stand-in runs in-process where the app's base_url points, with a
 * fresh state for each test, and the runtime permissions the app asks for are granted.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class JobTest {

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        // FileProvider keeps its roots statically: drop those of an earlier test's folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // LiveEventBus keeps the first test's Application, and its cross-process receiver there: move both to this one's.
        AppUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, app)
        LiveEventBusCore::class.java.getDeclaredField("isRegisterReceiver").apply { isAccessible = true }.setBoolean(LiveEventBusCore.get(), false)
        LiveEventBus.config().setContext(app)
        // Only the port of base_url is used. Uri.getPort gives -1 when the URL names no port.
        Backend.start(Uri.parse(app.getString(R.string.base_url)).port)
        shadowOf(app).grantPermissions(
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CALL_PHONE", "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    @After
    fun stopBackend() {
        // Stopping after each test lets the next test's start take the same port again.
        Backend.stop()
    }

    /** Runs [block] with the stand-in unreachable, then serves the same state again. */
    fun offline(block: () -> Unit) {
        // The state is read before stop, so whatever the test set up survives the restart below.
        val kept = Backend.state
        Backend.stop()
        block()
        // Held so that no request meets the fresh state that start makes.
        synchronized(Backend) {
            Backend.start(Uri.parse(app.getString(R.string.base_url)).port)
            // Reflection puts kept back in place of the fresh state that start made just above.
            Backend::class.java.getDeclaredField("state").apply { isAccessible = true }.set(null, kept)
        }
    }

    /** Scrolls [rv] to its load-more footer while the stand-in is unreachable, then taps the failed footer to retry. */
    fun failPageThenRetry(rv: RecyclerView) {
        // The footer is the last adapter position. It is read once, so both scrolls below aim at
        // the same position.
        val footer = rv.adapter!!.itemCount - 1
        // A page beside this one may have just started its first load: let it land before going offline.
        waitUntil { !rv.rootView.loading() }
        offline {
            rv.scrollToPosition(footer)
            waitUntil { (rv.adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        }
        rv.scrollToPosition(footer)
        // The holder is looked up only after the scroll lands, since
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        waitUntil { rv.findViewHolderForAdapterPosition(footer) != null }
        rv.findViewHolderForAdapterPosition(footer)!!.itemView.performClick()
    }

    /** Whether a pull-to-refresh spinner at or under this view is on, as while a list loads its first page. */
    private fun View.loading(): Boolean =
        this is SwipeRefreshLayout && isRefreshing || this is ViewGroup && (0 until childCount).any { getChildAt(it).loading() }

    /** Runs the main looper until [done] holds; fails after [millis]. */
    fun waitUntil(millis: Long = 5000, done: () -> Boolean) {
        // The deadline is on wall-clock time, not the paused looper's clock, so idle() never moves
        // it.
        val end = System.currentTimeMillis() + millis
        while (true) {
            // Each pass runs the main-looper tasks that are due, so UI work posted by callbacks
            // lands before done is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The check comes after done, so a condition that holds on the last pass still
            // succeeds. The sleep lets work on other threads move on between passes.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** The agreement accepted, as on every launch after the first. */
    fun agreed() = putSpValue("sp_protocol_tag", app, "tag", 1)

    /** Multipart form parts, as createBodyPart makes them. */
    fun parts(vararg kv: Pair<String, String>) =
        kv.associate { it.first to RequestBody.create(MediaType.parse("multipart/form-data"), it.second) }

    /** Registers [mobile] on the stand-in by SMS code and keeps the login as LoginViewModel does. */
    fun loginAs(mobile: String = "13800138000"): UserInfo = runBlocking {
        RetrofitClient.service.sendSms(parts("mobile" to mobile, "type" to "3"))
        val user = RetrofitClient.service.regOrLoginForCode(
            parts("mobile" to mobile, "sms_code" to Backend.smsCode(mobile)!!)
        ).data!!
        UserRepository().updateUserInfo(user)
        App.token = user.token_id
        user
    }

    /** The global config fetched and kept, as MainActivity does on start. */
    fun storeConfig() =
        GlobalConfigRepository().updateGlobalConfig(runBlocking { RetrofitClient.service.getGlobalConfig(mapOf()).data!! })

    /** An address of the logged-in user's, in 广州市越秀区, added through the API; its id. */
    fun address(name: String, mobile: String, detail: String) = runBlocking {
        RetrofitClient.service.addAddress(parts("contact_user_name" to name, "contact_mobile" to mobile, "address_province" to "广东省",
            "address_city" to "广州市", "address_county" to "越秀区", "address_detail" to detail))
        // The id is read back from the first entry of the list, because the add call's result is
        // not used.
        RetrofitClient.service.getAddressList(mapOf()).data!!.first().address_id
    }

    /** Waits for the toast [text]. */
    fun toastShown(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * setup() drives the activity through create, start, resume and visible, so the returned
     * activity is already laid out.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The activity the app started last, if any. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The activity the app starts next, once it has. */
    fun started(): Intent {
        // Polls nextStarted until an intent appears. That poll consumes the intent, so a later
        // nextStarted will not return it again.
        var i: Intent? = null
        waitUntil { nextStarted().also { i = it } != null }
        return i!!
    }

    /** Runs the refresh listener, as the spinner does once pulled far enough. */
    fun SwipeRefreshLayout.refresh() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** The text of view [id] on this screen, or under this view. */
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Draws [view], with the windows of [over] centred on it, into target/screenshots/[name].png. */
    fun screenshot(view: View, name: String, vararg over: View): File {
        // coerceAtLeast(1) keeps createBitmap from throwing on a view that is not yet laid out and
        // has size 0.
        val bmp = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        view.draw(canvas)
        for (o in over) {
            canvas.save()
            // Example: a 1080x1920 view with a 900x600 window translates by (90, 660), which
            // centres the window.
            canvas.translate((view.width - o.width) / 2f, (view.height - o.height) / 2f)
            o.draw(canvas)
            canvas.restore()
        }
        val out = File("target/screenshots/$name.png")
        // The path is relative to the test process's working directory; mkdirs creates the folder
        // if it is missing.
        out.parentFile!!.mkdirs()
        // PNG ignores the quality of 100, and use closes the stream once the bitmap is written.
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
