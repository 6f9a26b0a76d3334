package cn.gov.velsatia.xxxs.net

import android.graphics.BitmapFactory
import android.util.Base64
import cn.gov.velsatia.gt4.bundle.initializer.api.ComponentInitializer
import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.net.api.GTHttp
import cn.gov.velsatia.gt4.bundle.net.api.GTHttpConfig
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.xxxs.activity.LoginActivity
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.net.bean.ErrorBean
import cn.gov.velsatia.xxxs.net.bean.LoginBean
import cn.gov.velsatia.xxxs.net.interceptor.GlobalInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * NetManager against the stand-in, with the client XxApplication registers (GlobalInterceptor).
 * Moves to src/test/java, replacing ServerCallsTest, once NetManager and UserManager compile
 * (they need SecurityUtil and the login screens); it passed with stand-ins for those.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NetManagerTest {
    private val sent = mutableListOf<Request>()

    @Before
    fun setUp() {
        standInHost()
        ComponentInitializer.dispatchOnPreInit(BaseApplication.app!!)
        GTHttp.registerHttpConfig(GTHttpConfig(NetManager.getHost(), OkHttpClient.Builder()
            .addInterceptor(GlobalInterceptor())
            .addNetworkInterceptor { sent += it.request(); it.proceed(it.request()) }
            .build()))
    }

    private fun login(account: String, password: String, code: String = "", codeKey: String = ""): Any {
        var result: Any? = null
        NetManager.login(if (account[0].isDigit()) "phone" else "", account, password, code, codeKey, { result = it }, { result = it })
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun loginThenQueryUserInfoWithTheAddedHeaders() {
        val login = login("zhangsan", "Xxxs@2024") as LoginBean
        UserManager.setLogin(login.token!!, "zhangsan")
        assertEquals("张三", NetManager.queryUserInfo().await().departmentUserResp?.deptUserName)
        val request = sent.last()
        assertEquals(login.token, request.header("Authorization"))
        assertTrue(request.url().queryParameter("MAC")!!.isNotEmpty() && request.url().queryParameter("rid")!!.isNotEmpty())
    }

    @Test
    fun wrongPasswordComesBackAsErrorBeanWithParamsFirst() {
        assertEquals(ErrorBean("603", "账号或密码错误，还可尝试2次"), login("wangwu", "wrong"))
    }

    @Test
    fun repeatedWrongPasswordsAskForTheCaptcha() {
        login("lisi", "wrong")
        login("lisi", "wrong")
        assertEquals("806001", (login("lisi", "wrong") as ErrorBean).code)
        assertEquals("806002", (login("lisi", "Xxxs@2024") as ErrorBean).code)
        val captcha = NetManager.getValidateCode().await()
        val png = Base64.decode(captcha.imageBase64!!.split(",").last(), Base64.DEFAULT)
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.size))
        val code = standInLog(Regex("key=${captcha.key} code=(\\d+)"))
        assertEquals(true, (login("lisi", "Xxxs@2024", code, captcha.key!!) as LoginBean).isHaveToRestPwd)
    }

    @Test
    fun unboundPhoneLogsInWithTheSmsCode() {
        assertEquals("602", (login("13800000004", "Xxxs@2024") as ErrorBean).code)
        NetManager.sendCode("13800000004").await()
        val code = standInLog(Regex("mobile=13800000004 code=(\\d+)"))
        assertEquals("604", (NetManager.mobileLogin("13800000004", "x$code").awaitError() as ResponseException).code)
        assertTrue(NetManager.mobileLogin("13800000004", code).await().token!!.isNotEmpty())
        assertTrue(login("13800000004", "Xxxs@2024") is LoginBean)
    }

    @Test
    fun checkAppVersionWithTheInstalledVersion() {
        assertEquals(false, NetManager.checkAppVersion().await().isUpdate)
    }

    @Test
    fun expiredTokenStartsTheLoginScreen() {
        UserManager.setLogin("expired-token", "zhangsan")
        assertEquals("612", (NetManager.queryUserInfo().awaitError() as ResponseException).code)
        val started = shadowOf(BaseApplication.app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component?.className)
        assertEquals("", UserManager.getToken())
    }
}
