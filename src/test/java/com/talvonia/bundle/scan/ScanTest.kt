/*
 * Tests the scan flow. IScanResultManager starts CaptureActivity for result, the activity decodes
 * an album picture or a camera frame, and the manager hands the decoded text to the first fitting
 * interceptor or leaves it to the caller. QR codes are drawn with ZXing, so decoding runs on real
 * images. The interceptor list and ARouter are static, so @After clears them; @Before registers
 * the router and grants the camera permission for each test.
 */
package com.talvonia.bundle.scan

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import cn.gov.velsatia.gt4.bundle.initializer.api.ComponentInitializer
import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebActivity
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.router.RouterTestActivity
import cn.gov.velsatia.gt4.bundle.webview.api.webview.GTJavaScriptInterface
import com.talvonia.bundle.scan.define.IBaseScanInterceptor

import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

import java.io.File

import org.json.JSONObject

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * A square QR matrix of size by size; the UTF-8 character set hint lets the Chinese texts encode.
 */
fun qrCode(text: String, size: Int): BitMatrix =
    QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))

/** Writes a QR code of [text] as a PNG the album can hand over. */
fun qrImage(context: Context, text: String): Uri {
    val matrix = qrCode(text, 300)
    // Pixels are row-major, so pixel i is column i % 300 of row i / 300. For example, i = 301 is
    // column 1 of row 1; dark modules become black and the rest white.
    val pixels = IntArray(300 * 300) { if (matrix.get(it % 300, it / 300)) Color.BLACK else Color.WHITE }
    val file = File(context.cacheDir, "qr.png")
    file.outputStream().use { Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager = IScanResultManager.getInstance()
    private val actions = mutableListOf<String>()

    private fun interceptor(name: String, prefix: String) = object : IBaseScanInterceptor {
        // Fits when the text starts with prefix, so an empty prefix fits any text; each match is
        // recorded in actions as name plus text.
        override fun fit(scanString: String?) = scanString!!.startsWith(prefix)
        override fun doAction(context: Context?, scanString: String?) {
            actions.add("$name $scanString")
        }
    }

    @Before
    fun init() {
        GTRouterManager.getInstance().register(false, app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun destroy() {
        IScanResultManager.mInterceptor.clear()
        ARouter.getInstance().destroy()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun scannerOpenedForResultReadsTheAlbumPicture() {
        val caller = Robolectric.buildActivity(RouterTestActivity::class.java).setup().get()
        // The tip text given here must show up in CaptureActivity's scan_tips.
        manager.onStartScan(caller, "请扫描税务二维码", false, "0", "0")
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(IScanResultManager.SCAN_REQUEST_CODE, started.requestCode)
        assertEquals(CaptureActivity::class.java.name, started.intent.component!!.className)

        val capture = Robolectric.buildActivity(CaptureActivity::class.java, started.intent).setup().get()
        assertEquals("请扫描税务二维码", capture.findViewById<android.widget.TextView>(R.id.scan_tips)!!.text.toString())
        // The tv button opens the album with GET_CONTENT. Answering it with the QR picture
        // finishes the capture with result code 0x9002 and the decoded text in SCAN_CONTENT.
        capture.getTvBtnView().performClick()
        val pick = shadowOf(capture).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(qrImage(capture, "学习兴税 扫码")))

        assertTrue(capture.isFinishing)
        assertEquals(0x9002, shadowOf(capture).resultCode)
        assertEquals("学习兴税 扫码", shadowOf(capture).resultIntent.getStringExtra("SCAN_CONTENT"))
    }

    @Test
    fun pageScanGetsTheTextNoInterceptorTakes() {
        manager.addInterceptor(interceptor("web", "http"))
        ComponentInitializer.dispatchOnPreInit(app)
        val page = Robolectric.buildActivity(GTWebActivity::class.java, Intent(app, GTWebActivity::class.java).putExtra("url", "http://127.0.0.1/page")).setup().get()
        val web = webView(page.window.decorView)!!
        val js = shadowOf(web).getJavascriptInterface("android") as GTJavaScriptInterface
        // The page asks its bridge's nativeRouter for /commonService/scanCode; after idle, the
        // activity that starts for result is built as CaptureActivity.
        js.exec("cb1", "nativeRouter", JSONObject().put("data", "/commonService/scanCode").toString(), "", "")
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(page).nextStartedActivityForResult
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, started.intent).setup().get()
        val camera = Camera.open()
        val size = camera.parameters.previewSize
        val matrix = qrCode("发票代码 1234", size.height)
        // The frame has width*height*3/2 bytes: a luminance plane and then half as much again.
        // Luminance is 0 where the code has a dark module inside the left height-by-height square,
        // and -1, byte 0xFF, everywhere else.
        val frame = ByteArray(size.width * size.height * 3 / 2) { i ->
            if (i < size.width * size.height && i % size.width < size.height && matrix.get(i % size.width, i / size.width)) 0 else -1
        }
        capture.onPreviewFrame(frame, camera)
        // The capture's result code and Intent are passed back to the page. Its only interceptor
        // wants texts starting with http, so the page receives the text through the evaluated
        // callback.
        shadowOf(page).receiveResult(started.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:SMGNativeJS.nativeCallback('cb1','nativeRouter','发票代码 1234','');", shadowOf(web).lastEvaluatedJavascript)
        assertTrue(actions.isEmpty())
    }

    /**
     * Depth-first search of the view tree for the first WebView; null if there is none.
     */
    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pictureWithoutCodeKeepsTheScannerOpen() {
        // hideAlbum "0" keeps the album button usable.
        val intent = Intent(app, CaptureActivity::class.java).putExtra("hideAlbum", "0")
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, intent).setup().get()
        val file = File(capture.cacheDir, "blank.png")
        file.outputStream().use { Bitmap.createBitmap(IntArray(100 * 100) { Color.WHITE }, 100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        capture.getTvBtnView().performClick()
        shadowOf(capture).receiveResult(shadowOf(capture).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
        // A plain white picture holds no code, so the capture stays open instead of finishing.
        assertFalse(capture.isFinishing)
    }

    @Test
    fun hiddenAlbumLeavesNoAlbumButton() {
        val intent = Intent(app, CaptureActivity::class.java).putExtra("hideAlbum", "1")
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, intent).setup().get()
        // With hideAlbum "1" the album button is not shown.
        assertFalse(capture.getTvBtnView().isShown)
    }

    @Test
    fun firstFittingInterceptorTakesTheContent() {
        manager.addInterceptor(interceptor("web", "http"))
        manager.addInterceptor(interceptor("app", "xxxs://"))
        manager.addInterceptor(interceptor("any", ""))
        // Only the first fitting interceptor acts: "any" also fits but is never called.
        // checkContent returns false once an interceptor has taken the text.
        assertFalse(manager.checkContent(app, "xxxs://page/home"))
        assertEquals(listOf("app xxxs://page/home"), actions)
    }

    @Test
    fun noFittingInterceptorLeavesTheContentToTheCaller() {
        manager.addInterceptor(interceptor("web", "http"))
        // No interceptor fits plain text, so onActivityResult returns true and nothing is
        // recorded.
        assertTrue(manager.onActivityResult(app, IScanResultManager.SCAN_REQUEST_CODE, 0x9002, Intent().putExtra("SCAN_CONTENT", "纯文本")))
        assertTrue(actions.isEmpty())
    }

    @Test
    fun onlyAScanResultWithContentIsParsed() {
        manager.addInterceptor(interceptor("any", ""))
        val data = Intent().putExtra("SCAN_CONTENT", "http://a")
        // A wrong request code, a result code other than 0x9002, or a missing SCAN_CONTENT each
        // return false without reaching the interceptor. Only the full match reaches it, which
        // then takes the text, so that call also returns false.
        assertFalse(manager.onActivityResult(app, 4, 0x9002, data))
        assertFalse(manager.onActivityResult(app, IScanResultManager.SCAN_REQUEST_CODE, Activity.RESULT_OK, data))
        assertFalse(manager.onActivityResult(app, IScanResultManager.SCAN_REQUEST_CODE, 0x9002, Intent()))
        assertTrue(actions.isEmpty())
        assertFalse(manager.onActivityResult(app, IScanResultManager.SCAN_REQUEST_CODE, 0x9002, data))
        assertEquals(listOf("any http://a"), actions)
    }
}
