/*
 * Drives the app's account screens end to end under Robolectric: most test classes launch the app
 * to the login screen, then log in, activate, reset or change a password against the backend that
 * startBackend() brings up, while PasswordRuleTest calls the password rule directly. The top-level
 * helpers carry the flow: start() reaches the login screen, press() taps and waits out any loading
 * dialog, login() and setPassword() fill and submit forms, and toasts(), toast() and sms() read
 * results back from shown toasts and from standInLog. Each assertion reads state only after
 * press() has let the previous request finish.
 */
package cn.gov.velsatia.xxxs.activity

import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.host.AppHost
import cn.gov.velsatia.xxxs.net.standInLog
import cn.gov.velsatia.xxxs.util.SecurityUtil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The program's start, up to the login screen. */
private fun start() = AppHost().startBackend().handset().grantStartPermissions().also {
    // Every caller of start() types into the login screen's fields next, so the test fails here,
    // and not later, if launch leaves another screen on top.
    it.launch()
    assertEquals(LoginActivity::class.java, it.top.javaClass)
}

/**
 * A user's tap: a moment passes first (the app drops taps within 300 ms), a disabled view takes
 * none, and the screen is read once the loading dialog is gone.
 */
private fun AppHost.press(id: String): AppHost {
    // Advances the main looper's clock one second, well past the 300 ms window in which the app
    // drops repeated taps, and runs what fell due; without it a press soon after the previous one
    // could be ignored.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    // A disabled view would swallow the tap silently, so the failure names the id instead of
    // letting a later check fail with no visible cause.
    assertTrue("$id is disabled", find(id).isEnabled)
    tap(id)
    // Waits at most 20 s of wall time, calling settle() while any shown dialog is still showing,
    // so a request that never finishes ends the loop instead of hanging the test.
    val end = System.currentTimeMillis() + 20_000
    while (ShadowDialog.getShownDialogs().any { it.isShowing } && System.currentTimeMillis() < end) settle()
    return this
}

/**
 * find() must return a TextView here, or the cast throws.
 */
private fun AppHost.text(id: String) = (find(id) as TextView).text.toString()

/** The texts of GtToast's toasts shown (plain ones: ShadowToast). */
private fun toasts(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.mapNotNull { t ->
    t.view?.findViewById<TextView>(cn.gov.velsatia.gt4.bundle.uikit.R.id.uikit_toast_info_tv)?.text?.toString()
}

/**
 * The most recent uikit toast; it throws if none was shown, so callers use it only right after an
 * action that must toast.
 */
private fun toast() = toasts().last()

/**
 * Captures the digits of the SMS code the backend logged; the mobile is part of the pattern, so
 * only the line for that number matches.
 */
private fun sms(mobile: String) = standInLog(Regex("短信验证码 mobile=$mobile code=(\\d+)"))

private fun AppHost.login(mobile: String, password: String): AppHost {
    // Used for every login attempt, right or wrong; callers read the outcome from the top activity
    // or the last toast.
    type("et_account", mobile).type("et_password", password)
    return press("tv_login")
}

/** On the set-password screen: the code sent to [mobile], a new password twice, back to login. */
private fun AppHost.setPassword(mobile: String, password: String) {
    assertEquals(SettingPasswordActivity::class.java, top.javaClass)
    // The mask keeps the first three and last three characters of an 11-character mobile: take(3)
    // gives 3, five asterisks follow, and drop(8) leaves the final 3, so 3 + 5 + 3 = 11.
    assertEquals("+86 " + mobile.take(3) + "*****" + mobile.drop(8), text("tv_phone"))
    // The code is read from the backend's log, so it must have been sent before this screen
    // appeared; both password fields get the same value to pass the match check.
    type("et_code", sms(mobile)).type("et_password", password).type("et_password2", password).press("tv_confirm")
    // Saving returns the flow to the login screen, which the next login() call relies on.
    assertEquals(LoginActivity::class.java, top.javaClass)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PasswordLoginTest {

    @Test
    fun byAccount() {
        val host = start()
        // tv_type switches from mobile to account login: the label changes and the +86 prefix
        // hides.
        host.press("tv_type")
        assertEquals("账号", host.text("tv_type_name"))
        assertEquals(View.GONE, host.find("tv_86").visibility)
        host.login("zhangsan", "Xxxs@2024")
        assertEquals(MainActivity::class.java, host.top.javaClass)
        // The success message is a plain toast, so ShadowToast checks it, not toast().
        assertTrue(ShadowToast.showedToast("登录成功"))
        assertEquals("zhangsan", UserManager.getAccount())
        // Login stores the account as typed and a non-empty token in UserManager.
        assertTrue(UserManager.getToken().isNotEmpty())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginChecksTest {

    @Test
    fun refusalsServerMessageAndBack() {
        val host = start()
        // With both fields empty the login button starts disabled.
        assertFalse(host.find("tv_login").isEnabled)
        // In mobile mode the field holds at most 11 characters: 12 digits typed keep the first 11.
        host.type("et_account", "138000000012")
        assertEquals("13800000001", host.text("et_account"))
        // Ten digits are too few for a mobile, so the attempt ends with the invalid-number toast.
        host.type("et_account", "1380000000").type("et_password", "Xxxs@2024").press("tv_login")
        assertEquals("请输入正确的手机号", toast())
        // A wrong password leaves a count of remaining tries, given in the message: two here.
        host.login("13800000001", "Wrong@2024")
        assertEquals("账号或密码错误，还可尝试2次", toast())
        // In account mode the limit is 20: 25 letters typed keep 20.
        host.press("tv_type").type("et_account", "a".repeat(25))
        assertEquals(20, host.text("et_account").length)

        // The first back only warns with a plain toast; the screen stays open until a second back
        // press.
        host.back()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(host.top.isFinishing)
        @Suppress("DEPRECATION")
        host.top.onBackPressed()
        assertTrue(host.top.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptchaLoginTest {

    private fun captchaKey() = standInLog(Regex("图形验证码 key=(\\S+)"))

    @Test
    fun captchaAfterThreeWrongPasswords() {
        val host = start()
        // Three wrong passwords on one account bring up the captcha: the last toast says so and
        // the captcha row appears.
        repeat(3) { host.login("13800000002", "Wrong@2024") }
        assertEquals("密码错误次数过多，请输入图形验证码", toast())
        assertEquals(View.VISIBLE, host.find("ll_validate_code").visibility)
        // A drawable on the image view shows the captcha picture was loaded and set.
        assertTrue((host.find("iv_validate_code") as ImageView).drawable != null)
        // Tapping the image fetches a new captcha, so the key the backend logs afterwards differs
        // from the first.
        val first = captchaKey()
        host.press("iv_validate_code")
        assertNotEquals(first, captchaKey())

        host.login("13800000002", "Xxxs@2024")
        // With the captcha row shown, an empty captcha field gets its own prompt even with the
        // right password.
        assertEquals("请输入验证码", toast())
        host.type("et_validate_code", "x").press("tv_login")
        assertEquals("图形验证码错误，请重新输入", toast())
        host.type("et_validate_code", standInLog(Regex("图形验证码 key=\\S+ code=(\\d+)"))).press("tv_login")
        assertEquals(MainActivity::class.java, host.top.javaClass)
        // The login also shows a toast about a password older than three months; it need not be
        // the last one, so the whole list is searched.
        assertTrue(toasts().contains("密码超过3个月未修改，请修改密码！"))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SmsLoginTest {

    @Test
    fun unboundPhoneLogsInWithCode() {
        val host = start()
        host.login("13800000004", "Xxxs@2024")
        // An unbound phone switches login to SMS: the code row appears, a code is sent, and its
        // button shows a 59-second countdown while disabled.
        assertEquals(View.VISIBLE, host.find("ll_phone_code").visibility)
        assertEquals("验证码发送成功", toast())
        assertEquals("59", host.text("tv_phone_code"))
        assertFalse(host.find("tv_phone_code").isEnabled)
        // Moving the looper clock 59 s runs the countdown out, after which the button reads 获取 and
        // is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals("获取", host.text("tv_phone_code"))
        assertTrue(host.find("tv_phone_code").isEnabled)

        val code = sms("13800000004")
        // Picks a wrong code certain to differ from the sent one: 111111 if the real code is
        // 000000, else 000000.
        host.type("et_phone_code", if (code == "000000") "111111" else "000000").press("tv_login")
        assertEquals("短信验证码错误或已失效", toast())
        host.type("et_phone_code", code).press("tv_login")
        assertEquals(MainActivity::class.java, host.top.javaClass)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstLoginTest {

    @Test
    fun setsPasswordThenLogsIn() {
        val host = start()
        host.login("13800000003", "Init@2024")
        // An account not yet activated goes straight to setting a password; both the not-activated
        // and code-sent toasts are shown, in either order.
        assertEquals(SettingPasswordActivity::class.java, host.top.javaClass)
        assertTrue(toasts().containsAll(listOf("您的账号未激活请设置密码", "验证码发送成功")))
        // Mismatched passwords are caught even with the code 1 typed, so the toast names the
        // mismatch.
        host.type("et_code", "1").type("et_password", "Wang@2025").type("et_password2", "Wang@2025x").press("tv_confirm")
        assertEquals("两次密码不一致", toast())
        // abcdefgh has only lowercase letters, one class of the three required, so the format
        // check fails.
        host.type("et_password", "abcdefgh").type("et_password2", "abcdefgh").press("tv_confirm")
        assertEquals("密码格式错误", toast())
        host.setPassword("13800000003", "Wang@2025")
        host.login("13800000003", "Wang@2025")
        assertEquals(MainActivity::class.java, host.top.javaClass)
    }
}

class PasswordRuleTest {

    @Test
    fun eightToSixteenOfThreeClasses() {
        // 8 characters of lowercase, uppercase and digits: three classes at the minimum length.
        assertTrue(SecurityUtil.passwordVerify("abcdEF12"))
        // The underscore counts as a class of its own beside lowercase and digits.
        assertTrue(SecurityUtil.passwordVerify("abc_ef12"))
        // 16 characters, the longest accepted.
        assertTrue(SecurityUtil.passwordVerify("Abcdefghijklmn1!"))
        // 7 characters fail even with four classes.
        assertFalse(SecurityUtil.passwordVerify("abcD12!"))
        // 17 characters fail.
        assertFalse(SecurityUtil.passwordVerify("Abcdefghijklmno1!"))
        // Only lowercase and digits: two classes are too few.
        assertFalse(SecurityUtil.passwordVerify("abcdefgh12"))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountActivateTest {

    @Test
    fun checkedThenSetPassword() {
        val host = start()
        host.press("tv_new_account")
        assertEquals(AccountActivateActivity::class.java, host.top.javaClass)
        host.type("et_account", "13800000001").type("et_name", "张三").press("tv_next")
        // An already activated account is refused; an unactivated one goes on to the set-password
        // screen.
        assertEquals("该账号已激活，请直接登录", toast())
        host.type("et_account", "13800000003").type("et_name", "王五").press("tv_next")
        host.setPassword("13800000003", "Wang@2025")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForgetPasswordTest {

    @Test
    fun byPhoneThenLogsIn() {
        val host = start()
        host.press("tv_forget_password")
        assertEquals(ForgetPasswordActivity::class.java, host.top.javaClass)
        host.type("et_account", "13800000001").type("et_name", "李四").press("tv_next")
        // The name must match the phone's owner before the reset can go on.
        assertEquals("手机号与姓名不匹配", toast())
        host.type("et_name", "张三").press("tv_next")
        assertEquals(ForgetPasswordTypeActivity::class.java, host.top.javaClass)
        // tv_phone chooses the SMS reset, which opens the same set-password screen as activation.
        host.press("tv_phone")
        host.setPassword("13800000001", "Zhang@2025")
        host.login("13800000001", "Zhang@2025")
        assertEquals(MainActivity::class.java, host.top.javaClass)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangePasswordTest {

    @Test
    fun fromSettings() {
        val host = start().login("13800000001", "Xxxs@2024")
        GTRouterManager.instance.openRouter(host.top, "/page/setting")
        // settle() lets the routed settings screen be created before press() looks for ll_account.
        host.settle()
        host.press("ll_account").press("ll_change_password")
        assertEquals(ChangePasswordActivity::class.java, host.top.javaClass)
        // The eye icon toggles et_password2 between visible text and a hidden input type, so a
        // second press restores the hidden one.
        host.press("iv_password2")
        val visible = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        assertEquals(visible, (host.find("et_password2") as EditText).inputType)
        host.press("iv_password2")
        assertNotEquals(visible, (host.find("et_password2") as EditText).inputType)

        host.type("et_password", "Wrong@2024").type("et_password2", "Zhang@2025").type("et_password3", "Zhang@2025")
        host.press("tv_confirm")
        assertEquals("原密码错误", toast())
        // Only the old password is typed again after the refusal; the new ones keep their values.
        host.type("et_password", "Xxxs@2024").press("tv_confirm")
        assertEquals("密码修改成功", toast())
        // A successful change returns to the security centre.
        assertEquals(SecurityActivity::class.java, host.top.javaClass)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountRoutesTest {

    @Test
    fun routesOpenTheScreens() {
        val host = start()
        mapOf(
            "/page/account/activate" to AccountActivateActivity::class.java,
            "/page/account/forgot" to ForgetPasswordActivity::class.java,
            "/page/account/modifypwd" to ChangePasswordActivity::class.java,
        ).forEach { (path, screen) ->
            GTRouterManager.instance.openRouter(host.top, path)
            assertEquals(screen, host.settle().javaClass)
            // Each routed screen is closed before the next route opens, so every route starts from
            // the screen below it.
            host.back()
        }
    }
}
