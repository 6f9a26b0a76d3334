/*
 * Covers the camera scan started from the home page with a signed-in account: scan() has the page
 * call the scan route, then feeds CaptureActivity one preview frame holding a QR code of the given
 * text, and the screen it leads to is checked. Scan-login codes come from the backend's QR
 * endpoint, and state() waits for the backend's log to report each state of a code. close() clears
 * scan interceptors, the router and the socket after every test, so the next sign-in starts clean.
 */
package cn.gov.velsatia.xxxs.activity

import android.Manifest
import android.hardware.Camera
import android.widget.TextView
import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebActivity
import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.host.AppHost
import cn.gov.velsatia.xxxs.js.pageCall
import cn.gov.velsatia.xxxs.js.signedIn
import cn.gov.velsatia.xxxs.js.webViewIn
import cn.gov.velsatia.xxxs.net.idleUntil
import cn.gov.velsatia.xxxs.net.standInHost
import cn.gov.velsatia.xxxs.net.standInLog
import cn.gov.velsatia.xxxs.net.WebSocketManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.talvonia.bundle.scan.CaptureActivity
import com.talvonia.bundle.scan.IScanResultManager
import com.talvonia.bundle.scan.qrCode
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The app's scan jobs, from the home tab's page scan with a signed-in account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanJobsTest {

    @After
    fun close() {
        IScanResultManager.mInterceptor.clear()
        ARouter.getInstance().destroy()
        // Else the next sign-in of the account closes this socket, which signs the next test out.
        WebSocketManager.closeConnect()
    }

    /**
     * The camera permission lets the scan screen open the camera.
     */
    private fun home(): AppHost = signedIn().also { shadowOf(it.app).grantPermissions(Manifest.permission.CAMERA) }

    /** The home page asks for a scan and the camera sees a QR code of [text]. */
    private fun scan(host: AppHost, text: String) {
        // Skipped when the scan screen is already on top, as after the scan-again button.
        if (host.top !is CaptureActivity) pageCall(host, webViewIn(host.top.window.decorView)!!, "/commonService/scanCode")
        val capture = host.top as CaptureActivity
        val camera = Camera.open()
        val size = camera.parameters.previewSize
        // The matrix is sized to the preview height so it fits as a square at the frame's left.
        val matrix = qrCode(text, size.height)
        // The frame holds width × height luminance bytes, then half as many chroma bytes: width ×
        // height × 3 / 2 in all. A luminance byte at column i % width, row i / width is 0 (dark)
        // where the matrix is set inside the square and -1 (0xFF, bright) elsewhere; chroma bytes
        // are all -1. A 4 × 2 preview gives 12 bytes, the first 8 luminance, columns 0 and 1
        // inside the square.
        capture.onPreviewFrame(ByteArray(size.width * size.height * 3 / 2) { i ->
            if (i < size.width * size.height && i % size.width < size.height && matrix.get(i % size.width, i / size.width)) 0 else -1
        }, camera)
        // The camera is released before settle() lets the decoded result open its screen.
        camera.release()
        host.settle()
    }

    /** A code the web login page shows, made by the stand-in (state 01). */
    private fun webLoginCode(): String {
        // Posts an empty JSON object and returns data.qrCode from the reply; use closes the
        // response.
        val body = RequestBody.create(MediaType.parse("application/json"), "{}")
        val request = Request.Builder().url(standInHost() + "/xingshui/ucenter/api/qr/getQrCode").post(body).build()
        OkHttpClient().newCall(request).execute().use {
            return JsonParser.parseString(it.body()!!.string()).asJsonObject.getAsJsonObject("data").get("qrCode").asString
        }
    }

    /**
     * Null when no toast was shown or its view has no uikit text view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(cn.gov.velsatia.gt4.bundle.uikit.R.id.uikit_toast_info_tv)?.text?.toString()

    /** The code's state the stand-in logged last, once it reached [expected] (the report is sent in the background). */
    private fun state(code: String, expected: String): String {
        // The last state logged for the code, or empty before any; idleUntil polls until it equals
        // expected, and the value is returned for the caller to assert.
        val last = { runCatching { standInLog(Regex("二维码 $code 状态(\\d+)")) }.getOrDefault("") }
        idleUntil { last() == expected }
        return last()
    }

    /** Scans the scan-login [code] and confirms it: the stand-in logs states 02 and 03. */
    private fun scanLoginAndConfirm(host: AppHost, code: String) {
        scan(host, "xxxs://xxxs/page/account/scanlogin?code=$code")
        assertEquals(ScanLoginActivity::class.java, host.top.javaClass)
        assertEquals("02", state(code, "02"))
        host.tap("tv_login")
        assertEquals("03", state(code, "03"))
        assertEquals("扫码登录成功", toast())
    }

    @Test
    fun scannedLinksOpenTheirScreens() {
        val host = home()
        scan(host, "http://127.0.0.1:18765/new_mobile/dist/news?id=7")
        val web = host.top as GTWebActivity
        // The scanned link opens a web screen with a title and an auto-fill flag appended.
        assertEquals("http://127.0.0.1:18765/new_mobile/dist/news?id=7&title=详情&isAutoFillTitle=true",
            web.intent.getStringExtra("url"))
        assertEquals("详情", web.getTvTitleView().text.toString())
        host.back()
        scan(host, "xxxs://xxxs/page/about")
        assertEquals(AboutActivity::class.java, host.top.javaClass)
    }

    @Test
    fun scanLoginConfirmSignsTheCodeIn() {
        val host = home()
        scanLoginAndConfirm(host, webLoginCode())
        assertEquals(MainActivity::class.java, host.top.javaClass)
    }

    @Test
    fun scanLoginErrorOffersScanAgainAndCancelCloses() {
        val host = home()
        val code = webLoginCode()
        scan(host, "xxxs://xxxs/page/account/scanlogin?code=$code")
        // Cancel closes the scan-login screen back to home.
        host.tap("tv_cancel")
        assertEquals(MainActivity::class.java, host.top.javaClass)
        scan(host, "xxxs://xxxs/page/account/scanlogin?code=no-such-code")
        // An unknown code fails on confirm with the expired-code toast, also shown on the screen
        // beside the scan-again button.
        host.tap("tv_login")
        assertEquals("二维码已失效，请重新扫码", toast())
        assertTrue(host.texts().containsAll(listOf("二维码已失效，请重新扫码", "重新扫码登录")))
        host.screenshot("scanlogin-error")
        // The same button now opens the scanner, so the next scan() skips the page call.
        host.tap("tv_login")
        assertEquals(CaptureActivity::class.java, host.top.javaClass)
        scanLoginAndConfirm(host, webLoginCode())
    }
}
