/*
 * Builds each activity directly with Robolectric from an intent carrying the given extras, then
 * checks that the texts visible in its window include the expected ones and that the screen has
 * not finished itself. The texts helper walks the view tree, open waits through idleUntil for the
 * expected texts before asserting, and the single test calls open once per screen, in order, on
 * the same host.
 */
package cn.gov.velsatia.xxxs.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.host.AppHost
import cn.gov.velsatia.xxxs.net.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each of the app's 15 screens opens by the intent the app sends and shows its views. */
@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
class ScreensTest {
    /**
     * JUnit makes a fresh instance for each test method, so the backend, the handset setup and the
     * granted permissions are all in place before the first screen is built.
     */
    private val host = AppHost().startBackend().handset().grantStartPermissions()

    /**
     * Hidden subtrees give nothing, because isShown is false when the view or any ancestor is not
     * visible. A TextView gives its text, or its hint when the text is empty: an empty field with
     * hint 手机号 yields 手机号, and a null hint yields nothing.
     */
    private fun texts(v: View): List<String> = if (!v.isShown) listOf() else
        listOfNotNull((v as? TextView)?.let { it.text.ifEmpty { it.hint }?.toString() }) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOf())

    private fun open(cls: Class<out Activity>, vararg extras: Pair<String, Any>, shows: List<String>) {
        val intent = Intent(host.app, cls)
        // A Boolean goes in as a boolean extra and every other value as its string, so
        // isGestureSecurityVerify set to true can be read as a boolean extra.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        val screen = Robolectric.buildActivity(cls, intent).setup().get()
        idleUntil { texts(screen.window.decorView).containsAll(shows) }
        val seen = texts(screen.window.decorView)
        // The texts are read again here, so a failing message lists what the screen actually
        // shows.
        assertTrue("${cls.simpleName} shows $seen", seen.containsAll(shows))
        assertFalse(cls.simpleName, screen.isFinishing)
    }

    @Test
    fun everyScreenOpensAndShowsItsViews() {
        // An empty list is always contained, so for the splash screen only the not-finishing check
        // applies.
        open(SplashActivity::class.java, shows = listOf())
        open(LoginActivity::class.java, shows = listOf("学习兴税", "手机号", "密码", "使用账号登录", "登录", "忘记密码", "激活账号"))
        open(MainActivity::class.java, shows = listOf("首页", "发现", "学习", "直播", "我的"))
        open(SettingActivity::class.java, shows = listOf("设置", "账号与安全", "关于"))
        open(AboutActivity::class.java, shows = listOf("关于学习兴税", "2.0.2", "检查更新"))
        open(BusinessCardActivity::class.java, shows = listOf("我的名片", "姓名", "手机号", "显示", "单位"))
        open(SecurityActivity::class.java, shows = listOf("安全中心", "修改密码", "手势密码", "退出登录"))
        open(ChangePasswordActivity::class.java, shows = listOf("修改密码", "请输入原密码", "请输入新密码", "请再次输入新密码", "确认"))
        open(AccountActivateActivity::class.java, shows = listOf("激活账号", "请输入你的手机号", "请输入姓名", "下一步", "已有账号，去登录"))
        open(ForgetPasswordActivity::class.java, shows = listOf("忘记密码", "请输入你的手机号", "请输入姓名", "下一步"))
        open(ForgetPasswordTypeActivity::class.java, "account" to "13800000001", shows = listOf("找回密码", "通过手机号找回", "联系管理员找回"))
        open(SettingPasswordActivity::class.java, "account" to "13800000003", shows = listOf("设置密码", "请输入验证码", "请输入密码", "确认"))
        open(ScanLoginActivity::class.java, "code" to "qr", shows = listOf("扫码登录", "电脑端登录确认", "确认登录", "取消登录"))
        open(SettingGestureRecognitionActivity::class.java, shows = listOf("设置手势密码", "请绘制手势密码"))
        open(SecurityVerifyActivity::class.java, "isGestureSecurityVerify" to true, shows = listOf("验证手势密码", "请绘制手势密码", "忘记手势密码"))
    }
}
