/*
 * Drives the JS bridge of GTWebActivity as a page would. Each test opens a web screen, finds its
 * WebView and calls nativeRouter through the "android" JavaScript interface with a route path and
 * its query. The bridge replies by evaluating script in the WebView. scriptArgs pulls the quoted
 * arguments back out, so call() can match the callback id and return the result and error pair.
 * Setup clears storage, sets the location flavor and registers the router before the screen opens.
 * close() destroys ARouter so the next test registers again.
 */
package cn.gov.velsatia.gt4.bundle.middleware

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebView

import cn.gov.velsatia.backend.BackendStandIn
import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.initializer.api.ComponentInitializer
import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebActivity
import cn.gov.velsatia.gt4.bundle.middleware.api.location.LocationInfoUtils
import cn.gov.velsatia.gt4.bundle.middleware.internal.MiddlewareAppLifeCycleImpl
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil
import cn.gov.velsatia.gt4.bundle.utils.api.ConvertUtil
import cn.gov.velsatia.gt4.bundle.webview.api.webview.GTJavaScriptInterface

import com.alibaba.android.arouter.launcher.ARouter

import java.io.ByteArrayOutputStream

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
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The quoted arguments of a javascript: call, unescaped. */
fun scriptArgs(script: String): List<String> {
    // Collects each single-quoted argument in order. For f('a','b\'c') the result is [a, b'c].
    val out = mutableListOf<String>()
    // arg is null while the scan is outside quotes. A builder means a quoted argument is being
    // read.
    var arg: StringBuilder? = null
    var i = 0
    while (i < script.length) {
        val c = script[i++]
        when {
            // Outside quotes only an opening quote matters. The function name, commas and
            // parentheses are skipped.
            arg == null -> if (c == '\'') arg = StringBuilder()
            // A backslash copies the next character as it is, so an escaped quote or backslash
            // does not end the argument.
            c == '\\' -> arg.append(script[i++])
            // A closing quote ends the argument even when it is empty, so '' adds "".
            c == '\'' -> { out += arg.toString(); arg = null }
            else -> arg.append(c)
        }
    }
    // A quote still open at the end of the script is dropped.
    return out
}

/** The JS bridge services, called from an open web screen as a page calls them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JsServicesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: GTWebActivity
    private lateinit var webView: WebView
    /**
     * Each call gets a distinct callback id (cb1, cb2, …). JUnit makes a new instance per test, so
     * numbering restarts at 1.
     */
    private var calls = 0

    @Before
    fun open() {
        ComponentInitializer.dispatchOnPreInit(app)
        // Clearing the store keeps data saved in earlier tests, such as nativeSaveData values or
        // the region table, from leaking in.
        DataStorageUtils.clearAll()
        // getEnvironment later answers "prod". The refresh test writes its table under a key
        // ending in _prod.
        LocationInfoUtils.flavor = "prod"
        GTRouterManager.getInstance().register(true, app)
        activity = openWeb("http://127.0.0.1/page")
        // find searches depth-first from the decor view and returns the first WebView. The !!
        // fails setup if the screen has none.
        webView = find(activity.window.decorView)!!
    }

    @After
    fun close() {
        ARouter.getInstance().destroy()
    }

    /**
     * setup() drives the activity through create, start and resume, so the page is live before any
     * bridge call.
     */
    private fun openWeb(url: String) = Robolectric.buildActivity(GTWebActivity::class.java,
        Intent(app, GTWebActivity::class.java).putExtra("url", url)).setup().get()

    private fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Calls a route as the page does; returns (result, error) from the page's nativeCallback. */
    private fun call(path: String): List<String> {
        // The cast expects the object registered under "android" to be a GTJavaScriptInterface.
        val js = shadowOf(webView).getJavascriptInterface("android") as GTJavaScriptInterface
        val id = "cb" + ++calls
        // exec is given the callback id, the method name, a JSON body whose data is the route
        // path, and two empty strings.
        js.exec(id, "nativeRouter", JSONObject().put("data", path).toString(), "", "")
        // Idling the main looper lets replies posted by the route run before the last evaluated
        // script is read.
        idle()
        val answer = scriptArgs(shadowOf(webView).lastEvaluatedJavascript ?: "")
        // A reply counts only if its first argument is this call's id. Otherwise the last script
        // is an older reply, and an empty list means no answer to this call. drop(2) leaves
        // [result, error].
        return if (answer.firstOrNull() == id) answer.drop(2) else listOf()
    }

    /**
     * For a failed call the error argument is JSON carrying a code field.
     */
    private fun code(answer: List<String>) = JSONObject(answer[1]).getString("code")

    @Test
    fun callPhoneAndExternalBrowserStartTheirIntents() {
        // callPhone answers ["true", ""] and starts an ACTION_DIAL intent whose data is a tel: URI
        // of the given number.
        assertEquals(listOf("true", ""), call("/commonService/callPhone?data=12366"))
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:12366", dial.action to dial.dataString)
        call("/commonService/openURLWithExternalBrowser?URL=" + Uri.encode("https://www.velsatia.gov.cn"))
        assertEquals("https://www.velsatia.gov.cn", shadowOf(app).nextStartedActivity.dataString)
        // With no URL parameter, openURLWithExternalBrowser fails with code 1110.
        assertEquals("1110", code(call("/commonService/openURLWithExternalBrowser")))
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent. A
        // scheme nothing handles then also ends in 1110.
        shadowOf(app).checkActivities(true)
        assertEquals("1110", code(call("/commonService/openURLWithExternalBrowser?URL=" + Uri.encode("weixin://dl/scan"))))
    }

    @Test
    fun checkAppAndOpenApp() {
        // checkApp answers "1" for the app's own package and "0" for a package that is not
        // installed.
        assertEquals("1", call("/commonService/checkApp?PackageScheme=" + app.packageName)[0])
        assertEquals("0", call("/commonService/checkApp?PackageScheme=com.example.none")[0])
        assertEquals("1109", code(call("/commonService/openApp?PackageScheme=com.example.none")))
        // openApp with APPURL sends no reply to this call, yet it still starts an intent for that
        // URL.
        assertEquals(listOf<String>(), call("/commonService/openApp?APPURL=" + Uri.encode("weixin://dl/scan")))
        assertEquals("weixin://dl/scan", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun closeViewGivesResultCodeAndDataToTheOpener() {
        // closeView finishes the screen and sets its result code and a resultData extra from the
        // query.
        call("/commonService/closeView?resultCode=7&resultData=done")
        assertTrue(activity.isFinishing)
        assertEquals(7, shadowOf(activity).resultCode)
        assertEquals("done", shadowOf(activity).resultIntent.getStringExtra("resultData"))
    }

    @Test
    fun statusBarHeightAndAppVersion() {
        val px = StatusBarUtil.getStatusBarHeight(activity)
        // With no data the height is the raw pixel value from StatusBarUtil. data=dpi converts it
        // with ConvertUtil.px2dp and truncates it to an int.
        assertEquals(px.toString(), call("/commonService/getStatusBarHeight")[0])
        assertEquals(ConvertUtil.px2dp(px).toInt().toString(), call("/commonService/getStatusBarHeight?data=dpi")[0])
        // nativeGetAppVersion returns a JSON string holding appId, platform and statusBarHeight,
        // with the height as a string.
        val info = JSONObject(call("/commonService/nativeGetAppVersion")[0])
        assertEquals(app.packageName to "Android", info.getString("appId") to info.getString("platform"))
        assertEquals(px.toString(), info.getString("statusBarHeight"))
    }

    @Test
    fun savedDataIsReadBack() {
        // nativeSaveData stores each query key as a value, and nativeGetData reads it back by
        // name. A read with no data fails with 1108.
        assertEquals(listOf("true", ""), call("/commonService/nativeSaveData?token=abc"))
        assertEquals(listOf("abc", ""), call("/commonService/nativeGetData?data=token"))
        assertEquals("1108", code(call("/commonService/nativeGetData")))
    }

    @Test
    fun imageIsSavedToTheGallery() {
        // A 4×4 PNG is sent as a base64 data URI. The single gallery insert goes to external
        // images with MIME type image/jpeg.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        assertEquals(listOf("true", ""), call("/commonService/nativeSaveImageToGallery?data=" + Uri.encode(image)))
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // A data value other than an image data URI fails with 1106. No data at all fails with
        // 1003.
        assertEquals("1106", code(call("/commonService/nativeSaveImageToGallery?data=bm90IGFuIGltYWdl")))
        assertEquals("1003", code(call("/commonService/nativeSaveImageToGallery")))
    }

    @Test
    fun navBarIsDrivenFromThePage() {
        call("/commonService/navBarTitle?data=办税")
        assertEquals("办税", activity.getTvTitleView().text.toString())
        // navBarHidden=1 hides the bar, so navBarVisibility answers "0". data=0 shows it again.
        // Any other value such as 2 fails with 1003.
        call("/commonService/navBarHidden?data=1")
        assertEquals("0", call("/commonService/navBarVisibility")[0])
        call("/commonService/navBarHidden?data=0")
        assertEquals("1", call("/commonService/navBarVisibility")[0])
        assertEquals("1003", code(call("/commonService/navBarHidden?data=2")))
        // backBtnVisible=false hides the left icon and disables back presses. A value that is not
        // a boolean fails with 1003.
        call("/commonService/navBarControl?subTitle=副标题&backBtnVisible=false")
        assertEquals("副标题", activity.getTvSubTitleView().text.toString())
        assertFalse(activity.isCanPressBack)
        assertEquals(View.GONE, activity.getIvLeftView().visibility)
        assertEquals("1003", code(call("/commonService/navBarControl?backBtnVisible=maybe")))
    }

    @Test
    fun networkStatusAnswersTheConnectionType() {
        // status re-reads the bridge on every call, so each change to the shadow's capabilities is
        // seen. Cellular transport gives "mobile" and null capabilities give "none".
        val status = { JSONObject(call("/commonService/networkStatus")[0]).getString("status") }
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cellular = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, cellular)
        assertEquals("mobile", status())
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        assertEquals("none", status())
    }

    @Test
    fun orientationAndSoftInput() {
        // orientation=0 requests landscape. 2 is rejected with 1003.
        call("/commonBiz/orientationChange?orientation=0")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals("1003", code(call("/commonBiz/orientationChange?orientation=2")))
        call("/commonBiz/showSoftInput")
        val imm = app.getSystemService(InputMethodManager::class.java)
        // showSoftInput makes the shadow input method manager report the keyboard as shown.
        assertTrue(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun cookieSetByThePageReachesTheNextWebScreenUntilCleared() {
        // Without a cookie parameter the result is empty and the error is "false". The cookie
        // value travels URL-encoded in the path.
        assertEquals(listOf("", "false"), call("/commonBiz/setCookie"))
        assertEquals(listOf("true", ""), call("/commonBiz/setCookie?cookie=" + "SESSION%3Dabc"))
        // The stored cookie is checked on the parent domain after a new web screen opens.
        // clearCookie then removes it for the next screen.
        openWeb("https://etax.velsatia.gov.cn/home")
        assertTrue(CookieManager.getInstance().getCookie("https://.velsatia.gov.cn").contains("SESSION=abc"))
        assertEquals(listOf("true", ""), call("/commonBiz/clearCookie"))
        openWeb("https://etax.velsatia.gov.cn/home")
        assertFalse(CookieManager.getInstance().getCookie("https://.velsatia.gov.cn").contains("SESSION"))
    }

    @Test
    fun extendCookieLoopRunsBetweenOpenAndClose() {
        // openExtendCookie leaves a message with what 0 pending on
        // MiddlewareAppLifeCycleImpl.handler. closeExtendCookie removes it.
        assertEquals(listOf("true", ""), call("/commonBiz/openExtendCookie"))
        assertTrue(MiddlewareAppLifeCycleImpl.handler.hasMessages(0))
        assertEquals(listOf("true", ""), call("/commonBiz/closeExtendCookie"))
        assertFalse(MiddlewareAppLifeCycleImpl.handler.hasMessages(0))
        assertEquals(listOf("prod", ""), call("/commonBiz/getEnvironment"))
    }

    @Test
    fun regionTableIsReadByCodeNameAndOnlineState() {
        assertEquals("四川省", JSONObject(call("/commonBiz/getLocationInfo")[0]).getString("regionName"))
        // The full table holds 36 regions. Lookups work by name or by code, and an unknown code
        // gives "{}" rather than an error.
        assertEquals(36, JSONObject(call("/commonBiz/getLocationInfoAll")[0]).length())
        assertEquals("4500", JSONObject(call("/commonBiz/getLocationInfoByRegionName?regionName=广西壮族自治区")[0]).getString("regionCode"))
        assertEquals("山东省", JSONObject(call("/commonBiz/getLocationInfoByRegionCode?regionCode=3700")[0]).getString("regionName"))
        assertEquals("{}", call("/commonBiz/getLocationInfoByRegionCode?regionCode=9900")[0])
        assertEquals("true", call("/commonBiz/isRegionOnline?regionCode=5100")[0])
        assertEquals("false", call("/commonBiz/isRegionOnline?regionCode=1100")[0])
        // A missing regionCode, or the wrong parameter name for a lookup, gives an empty result
        // with error "false".
        assertEquals(listOf("", "false"), call("/commonBiz/isRegionOnline"))
        assertEquals(listOf("", "false"), call("/commonBiz/getLocationInfoByRegionName?name=x"))
    }

    @Test
    fun setLocationInfoStoresTheRegionAndNotifiesOpenPages() {
        // setLocationInfo saves the code as the current region. It then loads a javascript: URL
        // into the open WebView, so the notification is read from lastLoadedUrl, not from the
        // evaluated script.
        assertEquals(listOf("true", ""), call("/commonBiz/setLocationInfo?regionCode=4500"))
        assertEquals("4500", LocationInfoUtils.getCurrentRegionCode())
        val notification = scriptArgs(shadowOf(webView).lastLoadedUrl)
        // Argument 1 is the notification name and argument 2 is the region JSON. An unknown code
        // is rejected.
        assertEquals("GTLocationChangedNotification", notification[1])
        assertEquals("广西壮族自治区", JSONObject(notification[2]).getString("regionName"))
        assertEquals(listOf("", "false"), call("/commonBiz/setLocationInfo?regionCode=9900"))
    }

    @Test
    fun regionTableIsRefreshedFromTheNet() {
        // The stored table is seeded with one region whose config url is the host from
        // BackendStandIn.start(), giving the refresh a place to fetch from.
        val host = BackendStandIn.start()
        DataStorageUtils.putString("LocationInfoDisk_prod",
            """{"5100":{"regionCode":"5100","regionName":"四川省","isOnline":"Y","config":{"url":"$host","recordUrl":""}}}""", "middleware")
        // The refresh answers nothing to this call and runs asynchronously.
        assertEquals(listOf<String>(), call("/commonBiz/getLocationInfoFromNet"))
        // The loop idles the main looper and polls for up to 20 s until the stored JSON names a
        // region the seed lacked.
        val end = System.currentTimeMillis() + 20_000
        while (!LocationInfoUtils.readLocationInfoJson().contains("北京市") && System.currentTimeMillis() < end) {
            idle(); Thread.sleep(5)
        }
        assertEquals("Y", JSONObject(LocationInfoUtils.readLocationInfoJson()).getJSONObject("1100").getString("isOnline"))
    }
}
