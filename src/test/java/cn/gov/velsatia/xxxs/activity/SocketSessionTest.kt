package cn.gov.velsatia.xxxs.activity

import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.host.AppHost
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.net.WebSocketManager
import cn.gov.velsatia.xxxs.net.idleUntil
import io.reactivex.functions.Consumer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The session ended by the server: its own class, so the app's socket singleton starts anew. */
@RunWith(RobolectricTestRunner::class)
@Config(application = XxApplication::class)
class SocketSessionTest {

    @Test
    fun theSessionEndedByTheServerSocketOpensLoginOnce() {
        val host = AppHost().startBackend().handset().grantStartPermissions()
        // logins.count is compared with 1 after the server closes the socket.
        val logins = LoginCounter(host.app)
        host.launch()
        host.type("et_account", "13800000001").type("et_password", "Xxxs@2024").tap("tv_login")
        assertEquals(MainActivity::class.java, host.top.javaClass)
        // A private static flag, so it is read by reflection with a null receiver.
        val connected = WebSocketManager::class.java.getDeclaredField("isConnect").apply { isAccessible = true }
        // The server can only close a socket that is open, so this waits for the connection.
        idleUntil { connected.getBoolean(null) }
        // Reset so that only what follows the server's close is counted, not the sign-in itself.
        logins.count = 0
        // The same account signs in on another device: the server closes this one's socket with 1000.
        NetManager.login("", "zhangsan", "Xxxs@2024", "", "", Consumer {}, Consumer {})
        // Short settles repeated until the login screen is on top, since the close arrives in the
        // background.
        idleUntil { host.settle(300) is LoginActivity }
        assertEquals(LoginActivity::class.java, host.top.javaClass)
        // The session ends once: signed out, and the login screen opened once, not once per
        // signal.
        assertEquals(listOf(false, 1), listOf(UserManager.isLogin(), logins.count))
    }
}
