/*
 * Drives the app's gesture-pattern and fingerprint lock through its real screens on an AppHost.
 * signIn launches the app and logs in, openSecurity reaches the security screen through the home
 * page's web bridge and the settings, and draw dispatches touch events over the pattern pad.
 * Checks read switches, tips, dialogs and DataStorageUtils keys that end in the signed-in account.
 * Each test starts from cleared storage and login and closes the socket afterwards, and
 * fingerprint outcomes are played through Robolectric's biometric and fingerprint shadows.
 */
package cn.gov.velsatia.xxxs.activity

import android.app.Activity
import android.graphics.Color
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.webview.api.webview.GTJavaScriptInterface
import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.host.AppHost
import cn.gov.velsatia.xxxs.net.WebSocketManager
import com.talvonia.auth.fingerprint.FingerprintDialogFragment
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager

/**
 * The security lock from the program's start: sign in, the "我的" page opens the settings, 账户管理
 * opens the security centre. Patterns are drawn by touch on the pad, the finger is the host's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class, qualifiers = "w360dp-h760dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SecurityLockTest {

    private val host = AppHost().startBackend().handset().grantStartPermissions()
    /**
     * Cells are numbered 0 to 8 row by row. z runs along the top row, through the centre and along
     * the bottom row; l runs down the left column and along the bottom row, so the two never
     * match.
     */
    private val z = listOf(0, 1, 2, 4, 6, 7, 8)
    private val l = listOf(0, 3, 6, 7, 8)

    @Before
    fun signedOut() {
        // The app's singletons outlive the application of an earlier test in this JVM.
        DataStorageUtils.clearAll()
        UserManager.setLogin("", "")
        // The field is private, so it is reset by reflection on the UserManager object, keeping a
        // value from an earlier test out of this one.
        UserManager::class.java.getDeclaredField("lastStartLoginTime").apply { isAccessible = true }.set(UserManager, 0L)
    }

    @After
    fun closeSession() {
        // Else the next sign-in of the account closes this socket, which signs the next test out.
        WebSocketManager.closeConnect()
    }

    private fun signIn() {
        host.launch()
        logIn("13800000002")
    }

    private fun logIn(mobile: String) {
        host.type("et_account", mobile).type("et_password", "Xxxs@2024").tap("tv_login")
        assertEquals(MainActivity::class.java, host.top.javaClass)
    }

    /**
     * Yields the view and every descendant depth first, hidden ones included, and does so lazily
     * so that any and first stop at the first match.
     */
    private fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)
        ?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** The "我的" tab; its page opens the settings through the bridge, then 账户管理. */
    private fun openSecurity() {
        val bottom = host.find("ll_bottom") as ViewGroup
        (0 until bottom.childCount).map { bottom.getChildAt(it) }
            .first { tab -> views(tab).any { it is TextView && it.text == "我的" } }.performClick()
        host.settle()
        val web = views(host.top.window.decorView).filterIsInstance<WebView>().first { it.isShown }
        val js = shadowOf(web).getJavascriptInterface("android") as GTJavaScriptInterface
        // Calls exec as the page's script would on the interface registered as android, with
        // callback id cb1, action nativeRouter and the route /page/setting in a JSON data field.
        js.exec("cb1", "nativeRouter", JSONObject().put("data", "/page/setting").toString(), "", "")
        host.settle()
        host.tap("ll_account")
        assertEquals(SecurityActivity::class.java, host.top.javaClass)
    }

    /** A finger drawn over the pad through the given cells (0 to 8, row by row). */
    private fun draw(cells: List<Int>) {
        val pad = host.find("pattern_lock_view")
        val at = IntArray(2).also { pad.getLocationInWindow(it) }
        // A cell is a third of the pad's shorter side, counted from the pad's top-left corner in
        // the window; with a 300 by 330 pad, a cell is 100 wide.
        val size = minOf(pad.width, pad.height) / 3f
        // One down time for every event makes the down, the moves and the up a single gesture.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, cell: Int) = host.top.dispatchTouchEvent(MotionEvent.obtain(down,
            SystemClock.uptimeMillis(), action, at[0] + size * (cell % 3 + 0.5f), at[1] + size * (cell / 3 + 0.5f), 0))
        touch(MotionEvent.ACTION_DOWN, cells.first())
        cells.forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, cells.last())
        host.settle()
    }

    private fun tip() = host.find("tv_tip") as TextView

    private fun switch(id: String) = host.find(id) as CompoundButton

    /**
     * Tapping the switch while it is off opens the setting screen, which needs the same pattern
     * drawn twice.
     */
    private fun setGesture(cells: List<Int>) {
        host.tap("sw_gesture_security")
        draw(cells)
        draw(cells)
    }

    /** The user presses home, then brings the app back. */
    @Suppress("UNCHECKED_CAST")
    private fun homeAndReturn(): Activity {
        // AppHost keeps its controllers private, so the stack is read by reflection; only the
        // controller of each pair is used.
        val stack = AppHost::class.java.getDeclaredField("stack").apply { isAccessible = true }
            .get(host) as List<Pair<ActivityController<*>, Int>>
        // Pausing and stopping the top screen, settling, then restarting and resuming it plays the
        // app going to the background and coming back. The last settle returns whatever screen is
        // on top at that point.
        stack.last().first.pause().stop()
        host.settle()
        stack.last().first.restart().resume()
        return host.settle()
    }

    private fun enrolFinger() = Shadow.extract<ShadowFingerprintManager>(
        host.app.getSystemService(FingerprintManager::class.java)).setHasEnrolledFingerprints(true)

    private fun dialogTexts() = views(ShadowDialog.getLatestDialog().window!!.decorView)
        .filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.toList()

    @Test
    fun setGestureTwiceAlike() {
        signIn()
        openSecurity()
        // With no finger enrolled, the fingerprint row stays hidden.
        assertFalse(host.find("ll_finger_security").isShown)
        host.tap("sw_gesture_security")
        assertEquals(listOf("设置手势密码", "请绘制手势密码"), host.texts())
        draw(z)
        assertEquals("请再次绘制手势密码", tip().text)
        draw(l)
        // A second pattern unlike the first gives the mismatch tip in red, and the next two draws
        // start the setting over.
        assertEquals("手势密码不匹配，请重新设置" to Color.parseColor("#F44336"), tip().text to tip().currentTextColor)
        host.screenshot("gesture_mismatch")
        draw(z)
        draw(z)
        assertEquals(SecurityActivity::class.java, host.top.javaClass)
        assertTrue(switch("sw_gesture_security").isChecked)
        assertEquals(listOf("安全中心", "修改密码", "手势密码", "重置手势密码", "退出登录"), host.texts())
        // The pattern is stored as the list's string, for z [0, 1, 2, 4, 6, 7, 8], under a key
        // ending in the account.
        assertEquals(z.toString(), DataStorageUtils.getString("gestureSecurityPwd_13800000002"))
    }

    @Test
    fun verifyGestureToResetOrTurnOff() {
        signIn()
        openSecurity()
        setGesture(z)
        // Resetting first needs the current pattern: l is rejected, and z opens the setting
        // screen, where l drawn twice replaces it.
        host.tap("ll_gesture_set")
        assertEquals(listOf("验证手势密码", "请绘制手势密码", "忘记手势密码", "使用账号密码登录"), host.texts())
        draw(l)
        assertEquals("手势密码不正确，请重新输入", tip().text)
        draw(z)
        assertEquals(SettingGestureRecognitionActivity::class.java, host.top.javaClass)
        draw(l)
        draw(l)
        assertEquals(l.toString(), DataStorageUtils.getString("gestureSecurityPwd_13800000002"))

        host.tap("sw_gesture_security")
        assertEquals(SecurityVerifyActivity::class.java, host.top.javaClass)
        host.back()
        assertTrue("back restores the switch", switch("sw_gesture_security").isChecked)
        host.tap("sw_gesture_security")
        // Turning the lock off needs the current pattern, which is now l.
        draw(l)
        assertFalse(switch("sw_gesture_security").isChecked)
        assertFalse(host.find("ll_gesture_set").isShown)
        assertFalse(DataStorageUtils.getBoolean("isGestureSecurityVerify_13800000002"))
    }

    @Test
    fun forgotGestureSignsOut() {
        signIn()
        openSecurity()
        setGesture(z)
        host.tap("sw_gesture_security")
        // The verify screen opened by the switch offers the forgotten-pattern dialog; its confirm
        // button is found by resource id and clicked.
        host.tap("tv_forget_password")
        assertEquals(listOf("忘记手势密码", "忘记密码需要重新登录", "取消", "确定"), dialogTexts())
        ShadowDialog.getLatestDialog().findViewById<View>(
            host.app.resources.getIdentifier("tv_confirm", "id", host.app.packageName))!!.performClick()
        host.settle()
        assertEquals(LoginActivity::class.java, host.top.javaClass)
        assertFalse(UserManager.isLogin())
        assertFalse(DataStorageUtils.getBoolean("isGestureSecurityVerify_13800000002"))
    }

    @Test
    fun fingerprintSwitchAsksForTheFinger() {
        enrolFinger()
        signIn()
        openSecurity()
        assertTrue(host.find("ll_finger_security").isShown)
        // Turning the switch on shows a biometric prompt; only a successful finger checks the
        // switch and stores the flag.
        host.tap("sw_finger_security")
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        host.settle()
        assertTrue(switch("sw_finger_security").isChecked)
        assertTrue(DataStorageUtils.getBoolean("isFingerSecurityVerify_13800000002"))

        host.tap("sw_finger_security")
        // Tapping the checked switch unchecks it while the prompt for turning it off is open. A
        // failed finger keeps it unchecked, and a user cancel checks it again.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        host.settle()
        assertFalse("a rejected finger leaves the prompt open", switch("sw_finger_security").isChecked)
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "取消")
        host.settle()
        assertTrue("a cancel puts the switch back", switch("sw_finger_security").isChecked)

        host.tap("sw_finger_security")
        // A lockout error shows the locked dialog and leaves both the switch and the stored flag
        // on.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "尝试次数过多")
        host.settle()
        assertEquals(listOf("多次验证不通过，指纹解锁已锁定。请锁定解除后再进行操作", "确定"), dialogTexts())
        assertTrue(switch("sw_finger_security").isChecked)
        assertTrue(DataStorageUtils.getBoolean("isFingerSecurityVerify_13800000002"))
    }

    /** The dialog BiometricPromptUtil shows below Android 9, built as it builds it; then the screen is recreated. */
    @Test
    fun fingerprintDialogDoesNotOutliveItsScreen() {
        enrolFinger()
        signIn()
        openSecurity()
        FingerprintDialogFragment().apply {
            // Before it is shown, the fragment gets an AES/CBC cipher initialised for encryption
            // with a fresh key, plus the given prompt and cancel texts.
            setCipher(Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("AES").generateKey()) })
            setString("请验证指纹", "取消")
        }.show((host.top as FragmentActivity).supportFragmentManager, "fingerprint")
        host.settle()
        @Suppress("UNCHECKED_CAST")
        (AppHost::class.java.getDeclaredField("stack").apply { isAccessible = true }
            .get(host) as List<Pair<ActivityController<*>, Activity?>>).last().first.recreate()
        host.settle()
        assertNull("no dialog is left without its cipher and listener",
            (host.top as FragmentActivity).supportFragmentManager.findFragmentByTag("fingerprint"))
        assertFalse(switch("sw_finger_security").isChecked)
    }

    @Test
    fun lockOnReturnToTheForeground() {
        enrolFinger()
        signIn()
        openSecurity()
        setGesture(z)
        homeAndReturn()
        // Coming back with a pattern set opens the verify screen, and back does not leave it.
        assertEquals(SecurityVerifyActivity::class.java, host.top.javaClass)
        host.back()
        assertEquals("back is blocked", SecurityVerifyActivity::class.java, host.top.javaClass)
        draw(z)
        assertEquals(SecurityActivity::class.java, host.top.javaClass)

        host.tap("sw_finger_security")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        host.settle()
        // With the finger also on, the return opens the verify screen with a biometric prompt, and
        // a successful finger goes back to the security screen.
        homeAndReturn()
        assertEquals(SecurityVerifyActivity::class.java, host.top.javaClass)
        host.screenshot("lock_on_return")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertEquals(SecurityActivity::class.java, host.settle().javaClass)
    }

    @Test
    fun fiveWrongPatternsSignOut() {
        signIn()
        openSecurity()
        setGesture(z)
        homeAndReturn()
        // Each of the four wrong draws counts down the retries left, from 4 to 1.
        val tips = (1..4).map { draw(l); tip().text.toString() }
        assertEquals((4 downTo 1).map { "密码错误，${it}次重试后将重新登录" }, tips)
        draw(l)
        // The fifth wrong draw signs out to the login screen and clears the gesture flag.
        assertEquals(LoginActivity::class.java, host.top.javaClass)
        assertFalse(DataStorageUtils.getBoolean("isGestureSecurityVerify_13800000002"))
    }

    @Test
    fun eachAccountKeepsItsOwnLock() {
        signIn()
        openSecurity()
        setGesture(z)
        // After signing out and in as another account, that account's switch is off and there is
        // no lock on return. Back as the first account, the lock set earlier still appears.
        host.tap("tv_logout")
        logIn("13800000001")
        openSecurity()
        assertFalse(switch("sw_gesture_security").isChecked)
        assertEquals(SecurityActivity::class.java, homeAndReturn().javaClass)
        host.tap("tv_logout")
        logIn("13800000002")
        homeAndReturn()
        assertEquals(SecurityVerifyActivity::class.java, host.top.javaClass)
    }
}
