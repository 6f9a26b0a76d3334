package cn.gov.velsatia.xxxs.net

import android.graphics.BitmapFactory
import android.util.Base64
import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.net.api.GTHttp
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.net.api.rx.ioToMain
import cn.gov.velsatia.xxxs.net.bean.LoginBean
import cn.gov.velsatia.xxxs.net.bean.UserInfoBean
import cn.gov.velsatia.xxxs.net.bean.ValidateCodeBean
import cn.gov.velsatia.xxxs.util.RSAEncryptUtils
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The server calls as NetManager makes them (GTHttp + EntityParser), against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ServerCallsTest {
    private lateinit var host: String

    @Before
    fun setUp() {
        host = standInHost()
    }

    private fun login(account: String, password: String, code: String = "", codeKey: String = ""): Observable<LoginBean> {
        val key = GTHttp.get("$host/xingshui/ucenter/api/user/getPublickey")
            .asParser(object : EntityParser<String>() {}).compose(ioToMain()).await()
        val map = mutableMapOf<String, Any>(
            (if (account[0].isDigit()) "mobile" else "userName") to account,
            "userPwd" to RSAEncryptUtils.encrypt(password, key),
            "validataCode" to code, "validataCodeKey" to codeKey, "qdType" to "Android",
        )
        return GTHttp.postJson("$host/xingshui/ucenter/api/user/login").upEntity(map)
            .asParser(object : EntityParser<LoginBean>() {}).compose(ioToMain())
    }

    private fun post(path: String, vararg params: Pair<String, Any>): Observable<Any> =
        GTHttp.postJson(host + path).upEntity(mapOf(*params))
            .asParser(object : EntityParser<Any>() {}).compose(ioToMain())

    private fun userInfo(token: String) = GTHttp.get("$host/xingshui/ucenter/api/user/queryUserInfo")
        .addHeader("Authorization", token)
        .asParser(object : EntityParser<UserInfoBean>() {}).compose(ioToMain())

    private fun assertError(code: String, message: String, error: Throwable) {
        assertTrue(error.toString(), error is ResponseException)
        assertEquals(code, (error as ResponseException).code)
        assertEquals(message, error.msg)
    }

    @Test
    fun loginThenQueryUserInfoWithTheToken() {
        val login = login("zhangsan", "Xxxs@2024").await()
        assertEquals(false, login.isFirstLogin)
        val info = userInfo(login.token!!).await()
        assertEquals("13800000001", info.userResp?.mobile)
        assertEquals("张三", info.departmentUserResp?.deptUserName)
    }

    @Test
    fun errorEnvelopePrefersParamsOverMessage() {
        assertError("603", "账号或密码错误，还可尝试2次", login("wangwu", "wrong").awaitError())
    }

    @Test
    fun unknownTokenAnswers612WithItsMessage() {
        assertError("612", "登录已失效，请重新登录", userInfo("no-such-token").awaitError())
    }

    @Test
    fun repeatedWrongPasswordsAskForTheCaptcha() {
        login("lisi", "wrong").awaitError()
        login("lisi", "wrong").awaitError()
        assertError("806001", "密码错误次数过多，请输入图形验证码", login("lisi", "wrong").awaitError())
        assertError("806002", "图形验证码错误，请重新输入", login("lisi", "Xxxs@2024").awaitError())

        val captcha = GTHttp.get("$host/xingshui/ucenter/api/validate/getValidateCode")
            .asParser(object : EntityParser<ValidateCodeBean>() {}).compose(ioToMain()).await()
        val png = Base64.decode(captcha.imageBase64!!.split(",").last(), Base64.DEFAULT)
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.size))
        val code = standInLog(Regex("key=${captcha.key} code=(\\d+)"))
        val login = login("lisi", "Xxxs@2024", code, captcha.key!!).await()
        assertTrue(login.token!!.isNotEmpty())
        assertEquals(true, login.isHaveToRestPwd)
    }

    @Test
    fun unboundPhoneLogsInWithTheSmsCode() {
        assertEquals("602", (login("13800000004", "Xxxs@2024").awaitError() as ResponseException).code)
        post("/xingshui/ucenter/api/msg/send", "mobile" to "13800000004").await()
        val code = standInLog(Regex("mobile=13800000004 code=(\\d+)"))
        val smsLogin = "/xingshui/ucenter/api/msg/validateCode"
        assertError("604", "短信验证码错误或已失效", post(smsLogin, "mobile" to "13800000004", "code" to "000000x").awaitError())
        val login = GTHttp.postJson(host + smsLogin).upEntity(mapOf("mobile" to "13800000004", "code" to code))
            .asParser(object : EntityParser<LoginBean>() {}).compose(ioToMain()).await()
        assertTrue(login.token!!.isNotEmpty())
        assertTrue(login("13800000004", "Xxxs@2024").await().token!!.isNotEmpty())
    }
}
