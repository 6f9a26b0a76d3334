/*
 * End-to-end Robolectric tests that drive the app's web pages through their JavaScript bridge.
 * started() resets the login state and launches the app through AppHost, and signedIn() then signs
 * the test account in and checks that MainActivity is on top. pageCall() calls the bridge object a
 * WebView registered as "android" and reads the answer back from the last script that WebView
 * evaluated. close() shuts the player, the router and the socket after every test, because they
 * outlive it.
 */
package cn.gov.velsatia.xxxs.js

import android.app.NotificationManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebActivity
import cn.gov.velsatia.gt4.bundle.middleware.scriptArgs
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.webview.api.webview.GTJavaScriptInterface
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.activity.LoginActivity
import cn.gov.velsatia.xxxs.activity.MainActivity
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.host.AppHost
import cn.gov.velsatia.xxxs.net.WebSocketManager
import com.alibaba.android.arouter.launcher.ARouter
import com.lzx.starrysky.StarrySky
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Finds the first WebView under [v]. */
fun webViewIn(v: View): WebView? = v as? WebView
    ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }

/** The quoted arguments of the page's last javascript: callback, unescaped. */
fun pageAnswer(web: WebView): List<String> = scriptArgs(shadowOf(web).lastEvaluatedJavascript ?: "")

/** The page's call of [path] on the "android" interface of [web]. */
fun pageCall(host: AppHost, web: WebView, path: String, id: String = "cb1"): List<String> {
    val js = shadowOf(web).getJavascriptInterface("android") as GTJavaScriptInterface
    // The bridge call carries the callback id, the method name nativeRouter and a JSON body whose
    // data field is the path.
    js.exec(id, "nativeRouter", JSONObject().put("data", path).toString(), "", "")
    host.settle()
    // Only an answer whose first argument is this id counts, otherwise the list is empty; the id
    // and the next argument are dropped, e.g. [cb1, x, token, ""] gives [token, ""].
    return pageAnswer(web).let { if (it.firstOrNull() == id) it.drop(2) else listOf() }
}

/** The program's start with nobody signed in (a previous test's session in this JVM is dropped). */
fun started(): AppHost {
    UserManager.setLogin("", "")
    // setLong with a null receiver writes the static field, resetting a login time that an earlier
    // test in this JVM may have recorded.
    UserManager.javaClass.getDeclaredField("lastStartLoginTime").apply { isAccessible = true }.setLong(null, 0L)
    val host = AppHost().startBackend().handset().grantStartPermissions()
    host.launch()
    return host
}

/** From the program's start: zhangsan signs in and reaches the home tabs. */
fun signedIn(): AppHost {
    val host = started()
    host.type("et_account", "13800000001").type("et_password", "Xxxs@2024").tap("tv_login")
    // The screen's texts form the failure message, so a failed sign-in shows what the screen said
    // instead.
    assertEquals(host.texts().toString(), MainActivity::class.java, host.top.javaClass)
    ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
    return host
}

/**
 * Native graphics mode lets the screenshot calls render real pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppJsTest {

    /**
     * Parses the second entry left by pageCall as JSON and reads its code, e.g. "1201" for a
     * bridge call made while signed out.
     */
    private fun code(answer: List<String>) = JSONObject(answer[1]).getString("code")

    @After
    fun close() {
        StarrySky.stop()
        ARouter.getInstance().destroy()
        WebSocketManager.closeConnect()
    }

    @Test
    fun homeTabGetsTheUserInfoAndAuthCode() {
        val host = signedIn()
        // The page's WebView is found by walking the top activity's view tree; the non-null
        // assertion fails the test when there is none.
        val web = webViewIn(host.top.window.decorView)!!
        val info = JSONObject(pageCall(host, web, "/xxxsService/userInfo")[0])
        assertEquals("zhangsan", info.getJSONObject("userResp").getString("userName"))
        assertEquals("张三", info.getJSONObject("departmentUserResp").getString("userName"))
        val token = pageCall(host, web, "/xxxsService/getAuthCode")
        assertEquals(listOf(UserManager.getToken(), ""), token)
        assertTrue(token[0].isNotEmpty())
    }

    @Test
    fun signedOutPageGetsErrors() {
        val host = started()
        GTRouterManager.getInstance().openRouter(host.top, "http://127.0.0.1:18765/new_mobile/dist/news")
        host.settle()
        val web = webViewIn(host.top.window.decorView)!!
        assertEquals(GTWebActivity::class.java, host.top.javaClass)
        assertEquals("1201", code(pageCall(host, web, "/xxxsService/getAuthCode")))
        assertEquals("1201", code(pageCall(host, web, "/xxxsService/userInfo")))
    }

    @Test
    fun logoutFromTheHomeTabOpensLogin() {
        val host = signedIn()
        // The home activity is kept because host.top changes once logout opens the login screen.
        val home = host.top
        // The splash screen's startLogin opened login; another opens it only 3 s later.
        Thread.sleep(3100)
        // Logout answers "true"; by then a login screen must be on top and the home activity
        // destroyed.
        assertEquals(listOf("true", ""), pageCall(host, webViewIn(home.window.decorView)!!, "/xxxsService/logout"))
        assertEquals(LoginActivity::class.java, host.top.javaClass)
        assertTrue(home.isDestroyed)
        assertFalse(UserManager.isLogin())
        host.screenshot("logout")
    }

    @Test
    fun audioPlaysPausesAndStops() {
        val host = signedIn()
        val web = webViewIn(host.top.window.decorView)!!
        val url = "http://127.0.0.1:18765/audio/lesson1.mp3"
        // ShadowMediaPlayer plays only data sources it has media info for; this one lasts 60,000
        // ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Uri.encode keeps the nested URL's separators and the non-ASCII title from breaking the
        // query string.
        val play = "/audioService/audioPlay?action=play&url=" + Uri.encode(url) + "&title=" + Uri.encode("第一课")
        assertEquals(listOf("true", ""), pageCall(host, web, play))
        // The player StarrySky keeps in its private field is read by reflection so its shadow
        // state can be checked.
        val player = shadowOf(StarrySky.javaClass.getDeclaredField("player").apply { isAccessible = true }.get(StarrySky) as MediaPlayer)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        val notifications = shadowOf(host.app.getSystemService(NotificationManager::class.java))
        val shown = notifications.allNotifications.single()
        assertEquals("第一课", shadowOf(shown).contentTitle)
        assertEquals(R.layout.view_notify_play to R.layout.view_notify_big_play, shown.contentView.layoutId to shown.bigContentView.layoutId)
        pageCall(host, web, "/audioService/audioPlay?action=pause")
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.state)
        pageCall(host, web, "/audioService/audioPlay?action=stop")
        assertEquals(ShadowMediaPlayer.State.END, player.state)
        assertTrue(notifications.allNotifications.isEmpty())
        // After stop, seek and a play without a url both answer code "1203".
        assertEquals("1203", code(pageCall(host, web, "/audioService/audioPlay?action=seek")))
        assertEquals("1203", code(pageCall(host, web, "/audioService/audioPlay?action=play")))
    }
}
