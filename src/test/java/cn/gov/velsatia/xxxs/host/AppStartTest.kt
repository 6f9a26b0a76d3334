/*
 * Starts the whole app on an AppHost as the launcher does and checks where it lands. With no
 * session it reaches the login screen, and with a stored session it reaches the home screen. On an
 * emulator-like or rooted device, a toast keeps it on the splash screen. The start test also
 * replays steps given in a system property and writes a screenshot and a text dump after each one.
 */
package cn.gov.velsatia.xxxs.host

import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.activity.LoginActivity
import cn.gov.velsatia.xxxs.activity.MainActivity
import cn.gov.velsatia.xxxs.activity.SplashActivity
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.net.bean.LoginBean
import cn.gov.velsatia.xxxs.net.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start: the backend stand-in, then the app on a handset as Android launches it.
 * Steps a user takes can be given as -Dstart.do="type:et_account=13800000001;tap:tv_login",
 * separated by ";" (type:ID=TEXT, tap:ID, back). The screen reached is written to target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun start() {
        val host = AppHost().startBackend().handset().grantStartPermissions()
        host.launch()
        host.screenshot("start")
        // Steps are split on ';' and blank ones are dropped; an unknown step does nothing but
        // still gets a screenshot.
        val steps = System.getProperty("start.do").orEmpty().split(";").filter { it.isNotBlank() }
        steps.forEachIndexed { i, step ->
            when {
                // Only the first '=' splits, so the typed text may itself contain '='.
                step.startsWith("type:") -> step.removePrefix("type:").split("=", limit = 2).let { host.type(it[0], it[1]) }
                step.startsWith("tap:") -> host.tap(step.removePrefix("tap:"))
                step == "back" -> host.back()
            }
            host.screenshot("step${i + 1}")
        }
        // Prints the text dump of the last screen, as written by screenshot above.
        println(java.io.File("target/start/" + if (steps.isEmpty()) "start.txt" else "step${steps.size}.txt").readText())
        // Login is asserted only when there are no steps, since steps may lead anywhere.
        if (steps.isEmpty()) {
            assertEquals(LoginActivity::class.java, host.top.javaClass)
        }
    }

    @Test
    fun storedSessionLandsOnHome() {
        val host = AppHost().startBackend().handset().grantStartPermissions()
        var login: Any? = null
        NetManager.login("", "zhangsan", "Xxxs@2024", "", "", { login = it }, { login = it })
        idleUntil { login != null }
        // A token from a real login, stored through UserManager before launch, gives the app a
        // session to find.
        UserManager.setLogin((login as LoginBean).token!!, "zhangsan")

        host.launch()
        assertEquals(MainActivity::class.java, host.top.javaClass)
    }

    @Test
    fun emulatorGetsTheSafetyTipAndGoesNoFurther() {
        // Without handset, the Build fields keep Robolectric's defaults, which the app treats as
        // an emulator.
        val host = AppHost().startBackend().grantStartPermissions()
        host.launch()
        assertEquals(SplashActivity::class.java, host.top.javaClass)
        assertEquals("当前应用不支持在模拟器下使用。", host.lastToast())
    }

    @Test
    fun rootedHandsetGetsTheRootTip() {
        val host = AppHost().startBackend().handset().grantStartPermissions()
        // Setting the tags to test-keys after handset makes the app show the root tip.
        org.robolectric.shadows.ShadowBuild.setTags("test-keys")
        host.launch()
        assertEquals(SplashActivity::class.java, host.top.javaClass)
        assertTrue(host.lastToast()!!.startsWith("检查到您当前设备可能已Root"))
    }
}
