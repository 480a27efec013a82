/*
 * Drives BaseViewModel.request with suspend blocks that throw or return a BaseResponse, then
 * checks what reaches the success callback, the toasts and the two LiveData flags mError and
 * loginStatusInvalid. Each case runs on a fresh view model and idles the paused main looper until
 * a callback or observer fires.
 */
package com.dy.express.shipper.base

import android.os.Looper
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    /**
     * Replaced on every run, so assertions after run read the view model of the latest request.
     */
    private var vm = BaseViewModel()

    /** Runs one request on a new view model and waits on the main looper until it has been handled. */
    private fun <T> run(block: suspend () -> BaseResponse<T>): BaseResponse<T>? {
        vm = BaseViewModel()
        var result: BaseResponse<T>? = null
        var handled = false
        // observeForever needs no lifecycle owner; any value posted to either flag ends the wait
        // below.
        vm.loginStatusInvalid.observeForever { handled = true }
        vm.mError.observeForever { handled = true }
        vm.request({ block() }, { result = it; handled = true })
        // Waits at most five seconds; if nothing is handled by then, run still returns, with a
        // null result.
        val end = System.currentTimeMillis() + 5000
        while (!handled && System.currentTimeMillis() < end) {
            // The request's callbacks and LiveData posts reach the main thread only when the
            // paused Robolectric looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One last idle runs whatever was still queued after the flag was set.
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    /**
     * Builds the retrofit HttpException that a call answered with this status and a JSON-typed
     * body would throw.
     */
    private fun httpError(code: Int, body: String) = HttpException(
        Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body))
    )

    @Test
    fun otherFailuresToastAndSetMError() {
        run<Any> { throw httpError(502, "") }
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast())
        assertEquals(true, vm.mError.value)
        run<Any> { throw IOException("reset") }
        assertEquals("网络异常，请检查网络设置", ShadowToast.getTextOfLatestToast())
        assertNull(vm.loginStatusInvalid.value)
    }

    @Test
    fun a401WhoseBodyIsNotJsonLogsOut() {
        run<Any> { throw httpError(401, "") }
        // A 401 takes the logout path, posting false, and not the error path that sets mError.
        assertEquals(false, vm.loginStatusInvalid.value)
        assertNull(vm.mError.value)
    }

    @Test
    fun resOneWithAnotherErrorcodeRunsNothing() {
        // res 1 with errorcode 5: the test expects the success callback never to be reached, so
        // result stays null, and neither flag to be set.
        val other = run { BaseResponse<String>().apply { res = 1; errorcode = 5 } }
        assertNull(other)
        assertTrue(vm.mError.value == null && vm.loginStatusInvalid.value == null)
    }
}
