/*
 * Tests the signed-in home screen, the screens its pages open and how a session ends, mostly from
 * a new launch against the backend. newProcess() clears what UserManager and Config kept from the
 * previous test and registers a LoginCounter, signIn() logs one account in and zeroes that
 * counter, and pageRoute() makes the shown web page call a native route through its JavaScript
 * interface. Private fields of WebSocketManager, Config, UserManager and AppHost are read or set
 * by reflection to check the socket, swap config values and reach the home activity's controller.
 * closeSocket() shuts the socket after each test so it does not carry into the next.
 */
package cn.gov.velsatia.xxxs.activity

import android.app.Activity
import android.app.Application
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.webview.api.webview.GTJavaScriptInterface
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.XxxsWebFragment
import cn.gov.velsatia.xxxs.config.Config
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.host.AppHost
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.net.WebSocketManager
import cn.gov.velsatia.xxxs.net.awaitError
import cn.gov.velsatia.xxxs.net.idleUntil
import io.reactivex.functions.Consumer
import okhttp3.WebSocket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast

/** Counts the login screens the app opens once it is made. */
class LoginCounter(app: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * signIn() sets this back to 0, so it counts only login screens created after home is reached.
     */
    var count = 0

    init {
        // Registering in the constructor makes counting start as soon as the counter exists.
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Only creation counts, so a login screen created and then finished counts once.
     */
    override fun onActivityCreated(a: Activity, b: Bundle?) { if (a is LoginActivity) count++ }
    override fun onActivityStarted(a: Activity) {}
    override fun onActivityResumed(a: Activity) {}
    override fun onActivityPaused(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
    override fun onActivityDestroyed(a: Activity) {}
}

/** Home, its pages' screens (settings, about, business card, security centre) and the session's end, from the program's start. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own AppHost with the
     * backend started, a handset set up and start permissions granted.
     */
    private val host = AppHost().startBackend().handset().grantStartPermissions()
    private val account = "13800000001"
    private lateinit var logins: LoginCounter

    /** A new process: the statics the last test's app left behind start over. */
    @Before
    fun newProcess() {
        // UserManager and Config outlive a test: the login is cleared, the private
        // lastStartLoginTime is zeroed so a login screen may open at once, and the cached home tab
        // config is dropped so tabs load again.
        UserManager.setLogin("", "")
        UserManager::class.java.getDeclaredField("lastStartLoginTime").apply { isAccessible = true }.setLong(UserManager, 0)
        Config.homeTabConfig = null
        // Made after the reset, on this test's application, so only this test's screens count.
        logins = LoginCounter(host.app)
    }

    @After
    fun closeSocket() {
        WebSocketManager.closeConnect()
        // The pause gives the closing socket time before the next test signs in.
        Thread.sleep(300)
    }

    private fun signIn() {
        host.launch()
        // Other test runs share the stand-in and its accounts: a sign-in they cut short is tried again.
        for (attempt in 0 until 3) {
            // Up to three attempts, two seconds apart, ending once login has left LoginActivity;
            // tap does not wait for dialogs, and the assertion below fails if all three stay on
            // login.
            if (host.top !is LoginActivity) break
            if (attempt > 0) Thread.sleep(2000)
            host.type("et_account", account).type("et_password", "Xxxs@2024").tap("tv_login")
        }
        assertEquals(MainActivity::class.java, host.top.javaClass)
        logins.count = 0
    }

    /**
     * Depth-first: the view itself, then each child's subtree in index order.
     */
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /**
     * The first WebView that is shown; first throws if the top window has none.
     */
    private fun webView() = views(host.top.window.decorView).filterIsInstance<WebView>().first { it.isShown }

    private fun text(id: String) = (host.find(id) as TextView).text.toString()

    /**
     * Uses the first TextView inside a custom toast view, else the plain toast text.
     */
    private fun toast() = ShadowToast.getLatestToast().view?.let { v -> views(v).filterIsInstance<TextView>().first().text.toString() }
        ?: ShadowToast.getTextOfLatestToast()

    /** The shown page calls a route through its "android" interface, as a page does. */
    private fun pageRoute(path: String): Activity {
        // exec gets a callback id, the nativeRouter action and JSON whose data field is the path;
        // settle() then lets the routed screen open, and that screen is returned.
        val js = shadowOf(webView()).getJavascriptInterface("android") as GTJavaScriptInterface
        js.exec("cb1", "nativeRouter", JSONObject().put("data", path).toString(), "", "")
        return host.settle()
    }

    @Test
    fun homeShowsTheTabsTheirPagesTheBadgeAndTheSocket() {
        signIn()
        host.screenshot("home")
        // The bottom bar's texts in order: five tab names and the badge count 3.
        assertEquals(listOf("首页", "发现", "学习", "直播", "我的", "3"), host.texts())
        val home = host.top as MainActivity
        val tabs = host.find("ll_bottom") as ViewGroup
        // Clicks the third tab by position among the children of ll_bottom.
        tabs.getChildAt(2).performClick()
        host.settle()
        // Exactly one web fragment must be visible after the switch; single throws otherwise.
        val page = home.supportFragmentManager.fragments.filterIsInstance<XxxsWebFragment>().single { it.isVisible }
        val url = Config.getConfig("xxxs_api_host") + "/new_mobile/dist/study"
        assertEquals(url, page.arguments!!.getString("url"))
        assertTrue(webView().settings.userAgentString.contains(";gt4/taxapp;MAC/"))
        assertEquals("X-APP-INFO=APP", CookieManager.getInstance().getCookie("http://.0.0.1"))
        // The selected tab's name takes colorPrimary and an unselected one colorPrimary80.
        val colour = { i: Int -> tabs.getChildAt(i).findViewById<TextView>(R.id.tv_name)!!.currentTextColor }
        assertEquals(ContextCompat.getColor(home, R.color.colorPrimary), colour(2))
        assertEquals(ContextCompat.getColor(home, R.color.colorPrimary80), colour(0))
        val socket = WebSocketManager::class.java.getDeclaredField("webSocket").apply { isAccessible = true }.get(WebSocketManager) as WebSocket
        // The socket, read from the private webSocket field, connects to a path ending in the
        // current token and the mobile suffix.
        assertTrue(socket.request().url().toString().endsWith("/webSocket/${UserManager.getToken()}/mobile/1"))
        // The session ends while a new socket's handshake is on its way: that socket never opens.
        val connected = WebSocketManager::class.java.getDeclaredField("isConnect").apply { isAccessible = true }
        // Waits until the first socket has connected before starting another.
        idleUntil { connected.getBoolean(null) }
        assertTrue(connected.getBoolean(null))
        // startConnect and closeConnect at once; after two seconds and a settle, isConnect must
        // still be false.
        WebSocketManager.startConnect()
        WebSocketManager.closeConnect()
        Thread.sleep(2000)
        host.settle()
        assertFalse(connected.getBoolean(null))
    }

    @Test
    fun homeTakesTheBundledTabsSortedWhenTheTabFileIsNotServed() {
        val config = Config::class.java.getDeclaredField("config").apply { isAccessible = true }.get(Config) as JSONObject
        val file = config.getString("dynamiclayout_file_url")
        try {
            // Points the tab file at a path the backend does not serve; finally restores it even
            // if sign-in fails.
            config.put("dynamiclayout_file_url", "{xxxs_api_host}/app/dynamiclayout/none.json")
            signIn()
        } finally {
            config.put("dynamiclayout_file_url", file)
        }
        // The bundled tabs come sorted with 学习 before 发现, unlike the served order, and only the
        // home page's fragment exists.
        assertEquals(listOf("首页", "学习", "发现", "直播", "我的", "3"), host.texts())
        val page = (host.top as MainActivity).supportFragmentManager.fragments.filterIsInstance<XxxsWebFragment>().single()
        assertEquals(Config.getConfig("xxxs_api_host") + "/new_mobile/dist/home", page.arguments!!.getString("url"))
    }

    @Test
    fun settingsLeadToTheSecurityCentreAndAbout() {
        signIn()
        // pageRoute and tap each return the screen they lead to, so its class is checked directly.
        assertEquals(SettingActivity::class.java, pageRoute("/page/setting").javaClass)
        assertEquals(SecurityActivity::class.java, host.tap("ll_account").javaClass)
        host.back()
        assertEquals(AboutActivity::class.java, host.tap("ll_about").javaClass)
    }

    @Test
    fun aboutShowsTheVersionAndTheUpdateCheck() {
        signIn()
        pageRoute("/page/about")
        assertEquals("2.0.2", text("tv_version"))
        host.tap("ll_update")
        // The update check answers that the current version is the newest.
        assertEquals("当前已是最新版本", toast())
        val config = Config::class.java.getDeclaredField("config").apply { isAccessible = true }.get(Config) as JSONObject
        val server = config.get("xxxs_api_host")
        try {
            // An API host nothing answers on makes the check fail with a retry toast; finally
            // restores the host.
            config.put("xxxs_api_host", "http://127.0.0.1:1")
            host.tap("ll_update")
            assertEquals("检查更新失败，请重试", toast())
        } finally {
            config.put("xxxs_api_host", server)
        }
    }

    @Test
    fun businessCardMasksThePhoneUntilShown() {
        signIn()
        pageRoute("/page/businessCard")
        host.screenshot("business_card")
        // The phone shows its first three digits, five asterisks and its last three until shown in
        // full.
        assertEquals(listOf("zhangsan", "138*****001", "第一税务所"), listOf(text("tv_name"), text("tv_phone"), text("tv_company")))
        host.tap("tv_show_phone")
        assertEquals(account, text("tv_phone"))
        // The button turns INVISIBLE, keeping its space in the layout.
        assertEquals(View.INVISIBLE, host.find("tv_show_phone").visibility)
    }

    @Test
    fun securityCentreShowsTheStoredStateAndSignsOut() {
        signIn()
        pageRoute("/page/setting")
        host.tap("ll_account")
        assertFalse((host.find("sw_gesture_security") as CompoundButton).isChecked)
        // With no stored flags the gesture switch is off and the gesture-set and fingerprint rows
        // are GONE.
        assertEquals(listOf(View.GONE, View.GONE), listOf(host.find("ll_gesture_set").visibility, host.find("ll_finger_security").visibility))
        host.back()
        // One enrolled fingerprint and both flags, stored under keys ending in the account, make
        // the reopened centre show both switches on and both rows.
        Shadow.extract<ShadowFingerprintManager>(host.app.getSystemService(FingerprintManager::class.java)).setDefaultFingerprints(1)
        DataStorageUtils.putBoolean("isGestureSecurityVerify_$account", true)
        DataStorageUtils.putBoolean("isFingerSecurityVerify_$account", true)
        host.tap("ll_account")
        assertTrue((host.find("sw_gesture_security") as CompoundButton).isChecked)
        assertTrue((host.find("sw_finger_security") as CompoundButton).isChecked)
        assertTrue(host.find("ll_gesture_set").isShown && host.find("ll_finger_security").isShown)
        assertEquals(ChangePasswordActivity::class.java, host.tap("ll_change_password").javaClass)
        host.back()
        assertEquals(LoginActivity::class.java, host.tap("tv_logout").javaClass)
        assertEquals("退出成功", toast())
        // Logging out clears the login and the stored token and opens exactly one login screen.
        assertEquals(listOf(false, "", 1), listOf(UserManager.isLogin(), DataStorageUtils.getString("token"), logins.count))
    }

    @Test
    fun expiredAnswersOpenLoginOnceInThreeSeconds() {
        // With the token set to expired, each query fails with code 612, yet three quick failures
        // open login only once.
        UserManager.setLogin("expired", account)
        repeat(3) { assertEquals("612", (NetManager.queryUserInfo().awaitError() as ResponseException).code) }
        // Drains the started-activity queue while counting LoginActivity starts, so each call
        // counts only starts since the previous one.
        val starts = { generateSequence { shadowOf(host.app).nextStartedActivity }.count { it.component!!.className == LoginActivity::class.java.name } }
        assertEquals(1, starts())
        assertFalse(UserManager.isLogin())
        // After three seconds the next expired answer opens login again: one more start.
        Thread.sleep(3000)
        NetManager.queryUserInfo().awaitError()
        assertEquals(1, starts())
    }

    @Test
    fun thePageHearsTheAppGoToTheBackgroundAndBack() {
        signIn()
        val web = webView()
        @Suppress("UNCHECKED_CAST")
        val stack = AppHost::class.java.getDeclaredField("stack").apply { isAccessible = true }.get(host) as List<Pair<ActivityController<*>, Int>>
        // AppHost keeps its controllers in a private stack; the last is home's, paused and stopped
        // to send the app to the background.
        val home = stack.last().first
        home.pause().stop()
        // The app counts as in the background once the pause has lasted 500 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        host.settle()
        // The page hears the event through a JavaScript URL ending in the onPause call, and after
        // resuming the onResume one; the URL is the failure message.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.endsWith("'onPause','')"))
        home.restart().resume()
        host.settle()
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("'onResume','')"))
    }
}
