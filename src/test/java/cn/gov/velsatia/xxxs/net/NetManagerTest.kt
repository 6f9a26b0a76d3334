/*
 * Tests NetManager against the local server with the client that XxApplication registers. setUp()
 * starts the server, runs the components' pre-init and registers a client whose network
 * interceptor records every request in sent. login() waits on the main looper until either
 * callback fires.
 */
package cn.gov.velsatia.xxxs.net

import cn.gov.velsatia.gt4.bundle.initializer.api.ComponentInitializer
import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.net.api.GTHttp
import cn.gov.velsatia.gt4.bundle.net.api.GTHttpConfig
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.net.bean.ErrorBean
import cn.gov.velsatia.xxxs.net.bean.LoginBean
import cn.gov.velsatia.xxxs.net.interceptor.GlobalInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * NetManager against the stand-in, with the client XxApplication registers (GlobalInterceptor):
 * the headers it adds and the error bean's params, which the screens' tests don't reach.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NetManagerTest {
    /**
     * A network interceptor sees each request after GlobalInterceptor has changed it, so these are
     * the requests as sent, oldest first.
     */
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

    /**
     * Both callbacks store into result, so the return is a LoginBean or an ErrorBean; result!!
     * fails if nothing came within idleUntil's 20 s.
     */
    private fun login(account: String, password: String): Any {
        var result: Any? = null
        NetManager.login("", account, password, "", "", { result = it }, { result = it })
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
        // The MAC and rid query parameters added to the request must both be non-empty.
        assertTrue(request.url().queryParameter("MAC")!!.isNotEmpty() && request.url().queryParameter("rid")!!.isNotEmpty())
    }

    @Test
    fun wrongPasswordComesBackAsErrorBeanWithParamsFirst() {
        // The expected ErrorBean lists code and message in its constructor's order and is compared
        // by equals.
        assertEquals(ErrorBean("603", "账号或密码错误，还可尝试2次"), login("wangwu", "wrong"))
    }
}
