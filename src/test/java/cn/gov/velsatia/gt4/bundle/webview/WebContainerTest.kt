/*
 * Drives the web container under Robolectric from the page side and the native side. Before each
 * test the lifecycle helper's flag, the FileProvider cache and the middleware choose interceptors
 * are reset, components are pre-initialized with the new Application, the router is registered and
 * the local host is allowed; after it the router, location flavor and provider cache are undone.
 * Tests open a web activity, fragment or new-window activity on the local page, feed the shadow
 * WebView's chrome client, view client, download listener and the JavaScript object named android,
 * and read back the last loaded URL or evaluated script, the bar, started intents and callback
 * answers. Helpers idle the main looper after each step so posted work has run.
 */
package cn.gov.velsatia.gt4.bundle.webview

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import cn.gov.velsatia.gt4.bundle.initializer.api.ComponentInitializer
import cn.gov.velsatia.gt4.bundle.initializer.internal.AppLifeCycleHelper
import cn.gov.velsatia.gt4.bundle.initializer.internal.AppLifecycleThread
import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebActivity
import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebFragment
import cn.gov.velsatia.gt4.bundle.middleware.api.cookie.CookieUtils
import cn.gov.velsatia.gt4.bundle.middleware.api.location.LocationInfoUtils
import cn.gov.velsatia.gt4.bundle.middleware.api.receiver.NetConnectReceiver
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionActivity
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.ChooseItemDialog
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.ChooseManager
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.interfaces.ICallJsCallBack
import cn.gov.velsatia.gt4.bundle.webview.api.webview.GTJavaScriptInterface
import cn.gov.velsatia.gt4.bundle.webview.api.webview.NewWebActivity
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebEvent
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class WebContainerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The page's host is the one init allows, so its bridge calls are treated as the app's own;
     * other tests load an outside host to compare.
     */
    private val page = "http://127.0.0.1:18765/page"

    @Before
    fun init() {
        // Each test has a new Application; the helper binds to one per process, so it is bound again here.
        (AppLifeCycleHelper::class.java.getDeclaredField("sInitialized").apply { isAccessible = true }
            .get(null) as AtomicBoolean).set(false)
        clearFileProviderRoots()
        // The components are set up again for each test; the choose interceptors they add are kept once.
        ChooseManager.interceptors.removeAll { it.javaClass.name.contains(".middleware.") }
        // Pre-init runs before router registration, and both use this test's Application.
        ComponentInitializer.dispatchOnPreInit(app)
        GTRouterManager.getInstance().register(true, app)
        // The app's pages come from its configured host, as XxApplication sets it.
        WebEvent.getInstance().setHosts(arrayListOf("127.0.0.1"))
    }

    @After
    fun destroy() {
        // Destroying the router lets the next test's register set it up again.
        ARouter.getInstance().destroy()
        // One test switches the flavor to innerTest; restoring prod keeps it from leaking into
        // later tests.
        LocationInfoUtils.flavor = "prod"
        clearFileProviderRoots()
    }

    /** FileProvider keeps the roots of the first Application it saw; each test has its own directories. */
    private fun clearFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun controller(vararg extras: Pair<String, Any>): ActivityController<GTWebActivity> {
        val intent = Intent(app, GTWebActivity::class.java).putExtra("url", page)
        // Booleans stay boolean extras and everything else goes in as its string, e.g. redirect to
        // true is read as a boolean while moreBtnInfo keeps its JSON text.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(GTWebActivity::class.java, intent)
    }

    /**
     * open builds, runs setup and idles; controller alone leaves the lifecycle to the test.
     */
    private fun open(vararg extras: Pair<String, Any>) = controller(*extras).setup().get().also { idle() }

    /**
     * These read the shadow WebView: lastLoad is the latest loadUrl, where native calls into the
     * page land as javascript: URLs, lastScript the latest evaluateJavascript, and bridge the
     * object added under the name android.
     */
    private val GTWebActivity.web get() = webUtil!!.webView
    private val GTWebActivity.lastLoad: String get() = shadowOf(web).lastLoadedUrl
    private val GTWebActivity.lastScript: String? get() = shadowOf(web).lastEvaluatedJavascript
    private val GTWebActivity.bridge get() = shadowOf(web).getJavascriptInterface("android") as GTJavaScriptInterface

    private fun GTWebActivity.exec(id: String, type: String, json: String, key: String = "") {
        // The bridge is called as the page would call it, with an empty fourth argument and an
        // optional answer key; idling lets the work it posts run.
        bridge.exec(id, type, json, "", key)
        idle()
    }

    /**
     * True for a javascript: call to nativeCallRegisteredJs whose first argument is a generated
     * SMGJSRES_ key and whose second is fn, e.g. ('SMGJSRES_5','onShare',...) matches fn onShare.
     */
    private fun called(url: String, fn: String) =
        url.startsWith("javascript:SMGNativeJS.nativeCallRegisteredJs('SMGJSRES_") && url.contains("','$fn','")

    private fun GTWebActivity.pick(title: String) {
        idle()
        // The chooser is found by the tag it is shown under, its class's toString; first throws if
        // no button has exactly the given text.
        val dialog = supportFragmentManager.findFragmentByTag(ChooseItemDialog::class.java.toString()) as ChooseItemDialog
        val items = dialog.requireView().findViewById<LinearLayout>(R.id.choose_container)!!
        (0 until items.childCount).map { items.getChildAt(it) as Button }.first { it.text == title }.performClick()
        idle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun routerOpensPageWithCookieTitleAgentAndOrientation() {
        LocationInfoUtils.flavor = "innerTest"
        CookieUtils.setCurrentCookie("SESSION=abc")
        val url = "$page?title=办税服务&screenOrientation=1"
        // openRouter only starts an intent; the activity is then built from that very intent so it
        // gets the same extras and URL.
        assertTrue(GTRouterManager.getInstance().openRouter(app, url) == true)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(GTWebActivity::class.java.name, started.component!!.className)

        val controller = Robolectric.buildActivity(GTWebActivity::class.java, started).create().start()
        val activity = controller.get()
        // The URL, query included, is loaded by the time start returns, before resume.
        assertEquals(url, activity.lastLoad)
        controller.resume().visible()
        idle()
        // The stored session cookie plus X-APP-INFO=APP is set for the page's URL; the user agent
        // gains the gt4 suffix and mixed content is refused.
        assertEquals("SESSION=abc; X-APP-INFO=APP", CookieManager.getInstance().getCookie(url))
        assertTrue(activity.web.settings.userAgentString.endsWith(";gt4/taxapp"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.web.settings.mixedContentMode)
        assertEquals("办税服务", activity.getTvTitleView().text.toString())
        // From the query, title fills the bar and screenOrientation=1 gives landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        val decor = activity.window.decorView
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(shot))
        File("target/screenshots").mkdirs()
        File("target/screenshots/web-page.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun redirectGoesThroughTheAssetAndPageTitleFillsTheBar() {
        // Only created and started, so the first load can be read before resume.
        val activity = controller("redirect" to true, "isAutoFillTitle" to true).create().start().get()
        // With redirect set, the page is first sent to the bundled redirect.html carrying isFirst
        // and the encoded page URL; the asset itself must contain the location.replace call that
        // forwards to it.
        assertEquals("file:///android_asset/redirect.html?isFirst=true&redirectUrl=" + Uri.encode(page), activity.lastLoad)
        assertTrue(app.assets.open("redirect.html").reader().readText().contains("location.replace(redirectUrl)"))
        // isAutoFillTitle keeps the bar content hidden, reported as 0, until the page's title
        // arrives through the chrome client; then it shows, reported as 1, with that title.
        assertEquals(0, activity.getNavigationContentViewVisibility())

        shadowOf(activity.web).webChromeClient.onReceivedTitle(activity.web, "页面标题")
        assertEquals(1, activity.getNavigationContentViewVisibility())
        assertEquals("页面标题", activity.getTvTitleView().text.toString())
    }

    @Test
    fun embeddedPageSetsStoredCookieOnlyOnTheAppsHost() {
        CookieUtils.setCurrentCookie("SESSION=abc")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup().get()
        // Each call adds a new GTWebFragment with the given url argument into the host's content
        // frame and commits at once.
        val embed = { url: String -> GTWebFragment().apply { arguments = Bundle().apply { putString("url", url) } }
            .also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() } }
        val fragment = embed(page)
        assertEquals("SESSION=abc; X-APP-INFO=APP", CookieManager.getInstance().getCookie(page))
        assertTrue(fragment.webUtil!!.webSettings.userAgentString.endsWith(";gt4/taxapp"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, fragment.webUtil!!.webSettings.mixedContentMode)
        // An outside host must not get the stored cookie, and a localhost page only needs to embed
        // without failing.
        embed("https://www.example.com/news")
        assertNull(CookieManager.getInstance().getCookie("https://.example.com"))
        embed("http://localhost:8080/home")

        // A file input on a screen that is not a web activity, with nobody to answer it, is declined.
        val web = fragment.webUtil!!.webView
        // imageInput is a property initialized when the test object is built, so it can be used
        // here before its declaration.
        assertFalse(shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { }, imageInput))
    }

    @Test
    fun backWalksWebHistoryThenFinishes() {
        val activity = open("title" to "办税")
        val web = shadowOf(activity.web)
        // With history, the left icon and the back key each call goBack, two calls in all, and the
        // page stays open; without history the left icon finishes it.
        web.setCanGoBack(true)
        activity.getIvLeftView().performClick()
        activity.onBackPressed()
        assertEquals(2, web.goBackInvocations)
        assertFalse(activity.isFinishing)

        web.setCanGoBack(false)
        activity.getIvLeftView().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun errorPageReloadsAndCloses() {
        val activity = open()
        val client = shadowOf(activity.web).webViewClient
        val container = activity.findViewById<View>(R.id.webContainer)!!
        val error = activity.findViewById<View>(R.id.error_container)!!
        // An error for the page's own URL swaps the web container for the error view; reload swaps
        // back and reloads once, close finishes the activity.
        client.onReceivedError(activity.web, -2, "net::ERR", page)
        assertEquals(View.GONE, container.visibility)
        assertEquals(View.VISIBLE, error.visibility)

        activity.findViewById<View>(R.id.reload_btn)!!.performClick()
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(View.GONE, error.visibility)
        assertEquals(1, shadowOf(activity.web).reloadInvocations)

        client.onReceivedError(activity.web, -2, "net::ERR", page)
        activity.findViewById<View>(R.id.close_btn)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun builtInTypesChangeThePage() {
        val activity = open("title" to "办税")
        // Built-in types change the page directly: navBarTitle sets the title, navBarHidden takes
        // 1 to hide and 0 to show, waittingView toggles the loading overlay.
        activity.exec("", "navBarTitle", """{"data":"新标题"}""")
        assertEquals("新标题", activity.getTvTitleView().text.toString())
        activity.exec("", "navBarHidden", """{"data":"1"}""")
        assertEquals(0, activity.getNavigationContentViewVisibility())
        activity.exec("", "navBarHidden", """{"data":"0"}""")
        assertEquals(1, activity.getNavigationContentViewVisibility())

        val loading = activity.findViewById<View>(R.id.rl_loading)!!
        activity.exec("", "waittingView", """{"data":"1"}""")
        assertEquals(View.VISIBLE, loading.visibility)
        activity.exec("", "waittingView", """{"data":"0"}""")
        assertEquals(View.GONE, loading.visibility)

        shadowOf(activity.web).setCanGoBack(true)
        // The close flag shows on the next progress callback, so progress 100 is fired after each
        // change, with canGoBack set true beforehand.
        activity.exec("", "nativeShowCloseButton", """{"data":"true"}""")
        shadowOf(activity.web).webChromeClient.onProgressChanged(activity.web, 100)
        assertEquals(View.VISIBLE, activity.getIvCloseView().visibility)
        activity.exec("", "nativeShowCloseButton", """{"data":"false"}""")
        shadowOf(activity.web).webChromeClient.onProgressChanged(activity.web, 100)
        assertEquals(View.GONE, activity.getIvCloseView().visibility)

        // A tel: address starts nothing; an https address starts ACTION_VIEW on that URL.
        activity.exec("", "webBrowser", """{"data":"tel:12366"}""")
        assertNull(shadowOf(activity).peekNextStartedActivity())
        activity.exec("", "webBrowser", """{"data":"https://etax.example.cn/a"}""")
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://etax.example.cn/a", browser.dataString)

        val preview = """{"data":{"id":7}}"""
        // saveDataForPreview sets result code 4097 with the raw JSON under the same name as an
        // extra.
        activity.exec("", "saveDataForPreview", preview)
        assertEquals(4097, shadowOf(activity).resultCode)
        assertEquals(preview, shadowOf(activity).resultIntent.getStringExtra("saveDataForPreview"))
    }

    @Test
    fun pageBackHandlerGetsTheBackAndAnswersByCallbackKey() {
        val activity = open()
        // After the page registers onPageBackHandler, back is routed into the page instead of
        // closing; the page's reply with the generated key, here false, lets the activity finish.
        activity.exec("", "onPageBackHandler", "")
        activity.onBackPressed()
        val call = activity.lastLoad
        assertTrue(called(call, "onPageBackHandler"))
        assertFalse(activity.isFinishing)

        val key = Regex("SMGJSRES_\\d+").find(call)!!.value
        activity.exec("", "", "false", key)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun callsInOneMillisecondEachGetTheirAnswer() {
        val activity = open()
        val answers = mutableListOf<String>()
        // Three calls made back to back may share a clock millisecond; each must still get its own
        // key, so every answer reaches only its own callback, in order.
        val keys = (1..3).map { n ->
            activity.callJsFun("f$n", "", object : ICallJsCallBack {
                override fun jsCallBack(data: String?) { answers += "$n:$data" }
            })
            Regex("SMGJSRES_\\d+").find(activity.lastLoad)!!.value
        }
        keys.forEach { activity.exec("", "", "ok", it) }
        assertEquals(listOf("1:ok", "2:ok", "3:ok"), answers)
    }

    @Test
    fun nativeRouterAnswersTheAppsPagesThroughNativeCallback() {
        val activity = open()
        // From an outside host nativeRouter gets no reply at all; from the app's page the provider
        // answers through nativeCallback with the route's query as JSON, a=1 becoming {"a":"1"}.
        activity.web.loadUrl("https://www.example.com/news")
        activity.exec("cb1", "nativeRouter", """{"data":"/routertest/provider?a=1"}""")
        assertNull(activity.lastScript)
        activity.web.loadUrl(page)
        activity.exec("cb1", "nativeRouter", """{"data":"/routertest/provider?a=1"}""")
        assertEquals("""javascript:SMGNativeJS.nativeCallback('cb1','nativeRouter','{\"a\":\"1\"}','');""", activity.lastScript)
        // A null error is sent as an empty fourth argument.
        activity.webUtil!!.sendMsgToJs("cb2", "nativeRouter", "true", null)
        assertEquals("javascript:SMGNativeJS.nativeCallback('cb2','nativeRouter','true','');", activity.lastScript)
    }

    @Test
    fun unknownTypeAndMissingRouteAnswerError1001() {
        val activity = open()
        // The error JSON appears escaped as it sits inside the script's quoted argument.
        val error = """{\"code\":\"1001\",\"msg\":\"路由不存在\"}"""
        activity.exec("cb2", "noSuchType", "{}")
        assertEquals("javascript:SMGNativeJS.nativeCallback('cb2','noSuchType','','$error');", activity.lastScript)
        activity.exec("cb3", "nativeRouter", """{"data":"/nosuch/route"}""")
        assertEquals("javascript:SMGNativeJS.nativeCallback('cb3','nativeRouter','','$error');", activity.lastScript)

        // The two-argument bridge call replies in another form, nativeCallback with the type,
        // empty data and 'false'.
        activity.bridge.exec("noSuchType", "{}")
        idle()
        assertEquals("javascript:nativeCallback('noSuchType','','false')", activity.lastScript)
    }

    @Test
    fun disabledNativeJsIgnoresPageCalls() {
        val activity = open("disableNativeJs" to true, "title" to "办税")
        // With disableNativeJs set, neither does an unknown type get an error reply nor does a
        // built-in type change the title.
        activity.exec("cb4", "noSuchType", "{}")
        activity.exec("", "navBarTitle", """{"data":"新标题"}""")
        assertNull(activity.lastScript)
        assertEquals("办税", activity.getTvTitleView().text.toString())
    }

    @Test
    fun pageHearsShowHideBackgroundNetworkAndMultiwindow() {
        val controller = controller().setup()
        val activity = controller.get()
        // Pausing sends onPageHide at once, while onPause reaches the page only after the wait,
        // the lifecycle thread's looper and then the main looper have run.
        controller.pause()
        assertTrue(called(activity.lastLoad, "onPageHide"))
        controller.stop()
        // The app counts as in the background once the pause has lasted 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // The lifecycle thread's looper is drained by hand, since idling the main looper does not
        // run it.
        shadowOf(AppLifecycleThread.threadHandler.looper).idle()
        idle()
        assertTrue(called(activity.lastLoad, "onPause"))
        controller.start().resume()
        idle()
        assertTrue(called(activity.lastLoad, "onResume"))

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The active network is given wifi-only capabilities before the connectivity broadcast, so
        // the page gets status wifi, escaped inside the call's JSON argument.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        NetConnectReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(called(activity.lastLoad, "onNetworkStatusChange"))
        assertTrue(activity.lastLoad.endsWith("'{\\\"status\\\":\\\"wifi\\\"}')"))

        // Losing window focus leads to a multiwindow call within three seconds of main-looper
        // time.
        activity.onWindowFocusChanged(false)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertTrue(called(activity.lastLoad, "multiwindow"))
    }

    @Test
    fun moreMenuRefreshesCallsPageOpensBrowserCopiesAndOpensView() {
        // moreBtnInfo adds a page item whose eventName is called in the page, and setMoreItemList
        // adds native items for browser, copy and a new window.
        val activity = open("title" to "办税", "moreBtnInfo" to """[{"itemName":"分享","eventName":"onShare"}]""")
        activity.setMoreItemList(listOf(
            ChooseItemBean("浏览器打开", "", "webBrowser", ""),
            ChooseItemBean("复制链接", "", "copyUrl", ""),
            ChooseItemBean("新窗口", "新页面", "openView", "$page/next")))
        val more = activity.getIvMoreView()
        assertEquals(View.VISIBLE, more.visibility)

        // The menu also holds a refresh item, 刷新, which reloads the web view once.
        more.performClick(); activity.pick("刷新")
        assertEquals(1, shadowOf(activity.web).reloadInvocations)
        more.performClick(); activity.pick("分享")
        assertTrue(called(activity.lastLoad, "onShare"))

        // Loading the page first makes it the current URL that browser-open and copy use.
        activity.web.loadUrl(page)
        more.performClick(); activity.pick("浏览器打开")
        assertEquals(page, shadowOf(activity).nextStartedActivity.dataString)
        more.performClick(); activity.pick("复制链接")
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(page, clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已成功复制链接", ShadowToast.getTextOfLatestToast())

        // openView starts NewWebActivity for result with code 39321; the built page takes the
        // item's second field as its title and shows the left icon.
        more.performClick(); activity.pick("新窗口")
        val next = shadowOf(activity).nextStartedActivityForResult
        assertEquals(39321, next.requestCode)
        val view = Robolectric.buildActivity(NewWebActivity::class.java, next.intent).setup().get()
        assertEquals("新页面", view.getTvTitleView().text.toString())
        assertEquals(View.VISIBLE, view.getIvLeftView().visibility)
    }

    /**
     * A single-image file request with no capture, shared by the chooser helpers and the embedded
     * test.
     */
    private val imageInput = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    private fun chooser(activity: GTWebActivity, answers: MutableList<Array<Uri>?>) {
        // Every answer, null included, is appended, so the list records each request's outcome in
        // order.
        shadowOf(activity.web).webChromeClient.onShowFileChooser(activity.web, ValueCallback { answers.add(it) }, imageInput)
        idle()
    }

    /** The user denies what the permission screen asks for. */
    private fun deny() {
        // Started activities are taken until one targets PermissionActivity; once the queue is
        // empty nextStartedActivity gives null, the sequence ends and first throws.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == PermissionActivity::class.java.name }
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
        // The screen's last request supplies the code and permission names sent back in the
        // result.
        val asked = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        idle()
    }

    @Test
    fun uploadChooserHandsBackAlbumPhotoAndPickedFile() {
        // Granting up front means the album item opens the picker directly rather than a
        // permission screen.
        shadowOf(app).grantPermissions(CAMERA, READ_MEDIA_IMAGES, WRITE_EXTERNAL_STORAGE)
        val activity = open()
        val answers = mutableListOf<Array<Uri>?>()
        chooser(activity, answers)
        activity.pick("相册")
        val album = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, album.intent.action)
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picked file sits in cacheDir and comes back to the page as a FileProvider content
        // URI under its cache path, which needs this test's provider roots.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
        assertEquals("content://cn.gov.velsatia.xxxs.fileProvider/cache/photo.jpg", answers.single()!!.single().toString())

        chooser(activity, answers)
        activity.pick("文件")
        val files = shadowOf(activity).nextStartedActivityForResult
        // The file item starts for result with code 10090, and the document URI it returns reaches
        // the page unchanged.
        assertEquals(10090, files.requestCode)
        val doc = Uri.parse("content://documents/report.pdf")
        shadowOf(activity).receiveResult(files.intent, Activity.RESULT_OK, Intent().setData(doc))
        assertEquals(doc, answers[1]!!.single())
    }

    @Test
    fun cancelledChooserAnswersNothing() {
        val activity = open()
        val answers = mutableListOf<Array<Uri>?>()
        chooser(activity, answers)
        val dialog = activity.supportFragmentManager.findFragmentByTag(ChooseItemDialog::class.java.toString()) as ChooseItemDialog
        // Cancel answers the pending request once, with null.
        dialog.requireView().findViewById<View>(R.id.cancel_btn)!!.performClick()
        idle()
        assertEquals(1, answers.size)
        assertNull(answers[0])
    }

    @Test
    fun deniedPermissionOrCancelledCameraAndCropAnswerNoFile() {
        val activity = open()
        val answers = mutableListOf<Array<Uri>?>()
        // Without granted permissions, camera and album each go to the permission screen, and
        // after deny each request is answered with null.
        chooser(activity, answers); activity.pick("拍照"); deny()
        chooser(activity, answers); activity.pick("相册"); deny()
        assertEquals(listOf<Array<Uri>?>(null, null), answers)

        shadowOf(app).grantPermissions(CAMERA, READ_MEDIA_IMAGES, WRITE_EXTERNAL_STORAGE)
        chooser(activity, answers); activity.pick("拍照")
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // A cancelled camera answers null; cropped starts non-null so that the null after a
        // cancelled crop shows the callback ran.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        assertNull(answers[2])
        var cropped: File? = File("none")
        activity.photoManage.openCrop({ cropped = it }, Uri.fromFile(File(app.cacheDir, "photo.jpg")))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(cropped)
    }

    @Test
    fun downloadOpensWithItsTypeAndWithoutAViewerStays() {
        val activity = open()
        val download = {
            shadowOf(activity.web).downloadListener.onDownloadStart("$page/a.pdf", "", "", "application/pdf", 10)
            ShadowDialog.getLatestDialog().findViewById<View>(cn.gov.velsatia.gt4.bundle.uikit.R.id.tv_confirm)!!.performClick()
        }
        // Each download confirms the dialog first; the first opens a viewer intent carrying the
        // MIME type. checkActivities(true) then makes starting an intent with no matching activity
        // throw, and the second download must leave the page open.
        download()
        assertEquals("application/pdf", shadowOf(activity).nextStartedActivity.type)
        shadowOf(app).checkActivities(true)
        download()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun pagePermissionsGoOnlyToTheAppsPagesAndLocationIsAnsweredEachTime() {
        shadowOf(app).grantPermissions(CAMERA)
        // NewWebActivity gets the same mixed-content rule as the main web activity.
        val view = Robolectric.buildActivity(NewWebActivity::class.java, Intent(app, NewWebActivity::class.java).putExtra("url", page)).setup().get()
        val web = view.webUtil!!.webView
        val chrome = shadowOf(web).webChromeClient
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        val answers = mutableListOf<String>()
        val ask = { origin: String ->
            chrome.onPermissionRequest(object : PermissionRequest() {
                override fun getOrigin() = Uri.parse(origin)
                override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_MIDI_SYSEX)
                override fun grant(resources: Array<String>) { answers += resources.joinToString() }
                override fun deny() { answers += "deny" }
            })
            idle()
        }
        // Each request asks for video capture and MIDI sysex: the app's own origin is granted only
        // video capture, and an outside origin is denied.
        ask("http://127.0.0.1:18765/")
        ask("https://www.example.com/")
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, "deny"), answers)

        val located = mutableListOf<Boolean>()
        // A location prompt goes to the permission screen and answers false after deny; a second
        // prompt is also answered false without another deny step.
        chrome.onGeolocationPermissionsShowPrompt(page, GeolocationPermissions.Callback { _, allow, _ -> located += allow })
        deny()
        chrome.onGeolocationPermissionsShowPrompt(page, GeolocationPermissions.Callback { _, allow, _ -> located += allow })
        assertEquals(listOf(false, false), located)
    }
}
