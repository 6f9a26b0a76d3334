/*
 * Stands in for the app's servers, which can't be had here: the xingshui user centre (ucenter:
 * RSA key, login, captcha, SMS codes, accounts, QR login, version check, the session WebSocket),
 * the message centre (szc), the tab layout file and the region table (appvcs).
 * okhttp3 MockWebServer with a Dispatcher; binds 127.0.0.1 on the port that
 * src/main/assets/XXConfigDefaultData.json names in xxxs_api_host.
 * Answers use the envelope HttpResult reads: code ("SUCCESS" or an error code), message, params, data.
 */
package cn.gov.velsatia.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Closeable
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.util.Base64
import java.util.Random
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import javax.crypto.Cipher
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

object BackendStandIn : Dispatcher() {
    private const val CONFIG_ASSET = "src/main/assets/XXConfigDefaultData.json"
    private const val UCENTER = "/xingshui/ucenter/api"
    private const val MAX_PWD_FAILS = 3
    private const val VER_CODE = 20241227L
    private const val VER_NAME = "2.0.2"
    private const val RUNNING = "cn.gov.velsatia.backend.running"

    private val gson = Gson()
    private val random = SecureRandom()
    private val keyPair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val accounts = Accounts()
    private val captchas = mutableMapOf<String, String>()
    private val smsCodes = mutableMapOf<String, Pair<String, Long>>()
    private val qrCodes = mutableMapOf<String, Pair<String, Long>>()
    private val sockets = mutableMapOf<String, WebSocket>()
    private val apk: ByteArray = ByteArray(512 * 1024).also { Random(VER_CODE).nextBytes(it) }
    private var logFile = File(System.getProperty("backend.log", "target/backend.log"))
    var baseUrl: String = ""
        private set

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Thread.currentThread().join()
    }

    /**
     * 按配置资源中的xxxs_api_host启动；端口已被占用时沿用已在运行的服务。
     * The running server is kept in the system properties, which every Robolectric sandbox of the
     * JVM shares, so a second sandbox does not start another one.
     */
    @Synchronized
    fun start(): String {
        val host = JsonParser.parseString(File(CONFIG_ASSET).readText()).asJsonObject
            .getAsJsonObject("data").get("xxxs_api_host")
        baseUrl = if (host.isJsonObject) host.asJsonObject.get("prod").asString else host.asString
        val url = HttpUrl.parse(baseUrl)!!
        require(url.host() == "127.0.0.1") { "xxxs_api_host must point at 127.0.0.1: $baseUrl" }
        if (System.getProperties()[RUNNING] != null) return baseUrl
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        val mockServer = MockWebServer()
        mockServer.setDispatcher(this)
        try {
            mockServer.start(InetAddress.getByName("127.0.0.1"), url.port())
        } catch (e: BindException) {
            log("端口${url.port()}已被占用，使用已在运行的服务")
            return baseUrl
        }
        System.getProperties()[RUNNING] = mockServer as Closeable
        log("服务已启动 $baseUrl")
        return baseUrl
    }

    fun log(message: String) {
        val line = "[backend] $message"
        println(line)
        logFile.parentFile?.mkdirs()
        logFile.appendText(line + "\n")
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl.encodedPath()
        log("${request.method} $path")
        return try {
            route(path, request)
        } catch (e: Exception) {
            log("处理失败 $path: $e")
            fail("500", "服务器内部错误")
        }
    }

    private fun route(path: String, request: RecordedRequest): MockResponse {
        val p = body(request)
        val token = request.getHeader("Authorization")
        return when (path) {
            "$UCENTER/user/getPublickey" -> ok(Base64.getEncoder().encodeToString(keyPair.public.encoded))
            "$UCENTER/user/login" -> login(p)
            "$UCENTER/validate/getValidateCode" -> captcha()
            "$UCENTER/msg/send" -> sendSms(p.str("mobile"))
            "$UCENTER/msg/validateCode" -> smsLogin(p)
            "$UCENTER/msg/validate" -> setPassword(p)
            "$UCENTER/user/isExist" -> isExist(p)
            "$UCENTER/user/queryUserInfo" -> accounts.byToken(token)?.let { ok(it.userInfo()) } ?: expired()
            "$UCENTER/user/resetPwd" -> changePassword(token, p)
            "$UCENTER/qr/getQrCode" -> newQrCode()
            "$UCENTER/qr/validateQrCode" -> validateQrCode(token, p)
            "$UCENTER/common/checkVersion" -> checkVersion(p)
            "/szc/api/message/getMessage" -> messageCount(token, p.str("readStatus"))
            "/app/dynamiclayout/XXDynamicLayoutData.json" -> layoutFile()
            "/app/appvcs/api/appvcs/getOpenArea" -> openArea()
            "/app/download/xxxs-$VER_NAME.apk" -> MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(apk))
            else -> Regex("/xingshui/ucenter/webSocket/([^/]+)/mobile/1").matchEntire(path)
                ?.let { webSocket(it.groupValues[1]) } ?: MockResponse().setResponseCode(404)
        }
    }

    private fun login(p: JsonObject): MockResponse {
        val account = if (p.has("mobile")) accounts.byMobile(p.str("mobile")) else accounts.byUserName(p.str("userName"))
        account ?: return fail("601", "账号不存在")
        if (account.failCount >= MAX_PWD_FAILS) {
            val code = captchas.remove(p.str("validataCodeKey"))
            if (code == null || code != p.str("validataCode")) return fail("806002", "图形验证码错误，请重新输入")
        }
        if (decrypt(p.str("userPwd")) != account.password) {
            account.failCount++
            if (account.failCount >= MAX_PWD_FAILS) return fail("806001", "密码错误次数过多，请输入图形验证码")
            return fail("603", "账号或密码错误", "账号或密码错误，还可尝试${MAX_PWD_FAILS - account.failCount}次")
        }
        account.failCount = 0
        if (!account.mobileBound) return fail("602", "账号未绑定手机号，请使用短信验证码登录")
        return ok(loginBean(account))
    }

    private fun loginBean(account: Account): Map<String, Any> {
        val (token, signedOut) = accounts.signIn(account)
        signedOut.forEach { sockets.remove(it)?.close(1000, "账号已在其他设备登录") }
        log("登录 ${account.userName} token=$token")
        return mapOf("token" to token, "isFirstLogin" to !account.activated, "isHaveToRestPwd" to account.pwdTooOld())
    }

    private fun captcha(): MockResponse {
        val code = (1..4).map { random.nextInt(10) }.joinToString("")
        val key = UUID.randomUUID().toString()
        captchas[key] = code
        log("图形验证码 key=$key code=$code")
        val image = Base64.getEncoder().encodeToString(CaptchaImage.png(code, random))
        return ok(mapOf("imageBase64" to "data:image/png;base64,$image", "key" to key))
    }

    private fun sendSms(mobile: String?): MockResponse {
        accounts.byMobile(mobile) ?: return fail("605", "该手机号未注册")
        val code = (1..6).map { random.nextInt(10) }.joinToString("")
        smsCodes[mobile!!] = code to System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5)
        log("短信验证码 mobile=$mobile code=$code")
        return ok(null)
    }

    private fun checkSms(mobile: String?, code: String?): Boolean {
        val sent = smsCodes[mobile] ?: return false
        if (sent.first != code || System.currentTimeMillis() > sent.second) return false
        smsCodes.remove(mobile)
        return true
    }

    private fun smsLogin(p: JsonObject): MockResponse {
        val account = accounts.byMobile(p.str("mobile")) ?: return fail("605", "该手机号未注册")
        if (!checkSms(account.mobile, p.str("code"))) return fail("604", "短信验证码错误或已失效")
        account.mobileBound = true
        return ok(loginBean(account))
    }

    private fun setPassword(p: JsonObject): MockResponse {
        val account = accounts.byMobile(p.str("mobile")) ?: return fail("605", "该手机号未注册")
        if (!checkSms(account.mobile, p.str("code"))) return fail("604", "短信验证码错误或已失效")
        account.password = decrypt(p.str("newPwd")) ?: return fail("400", "密码解密失败")
        account.activated = true
        account.failCount = 0
        account.pwdChangedAt = System.currentTimeMillis()
        return ok(null)
    }

    private fun isExist(p: JsonObject): MockResponse {
        val account = accounts.byMobile(p.str("mobile")) ?: return fail("605", "该手机号未注册")
        if (account.realName != p.str("userName")) return fail("607", "手机号与姓名不匹配")
        return when (p.str("queryType")) {
            "1" -> if (account.activated) fail("608", "该账号已激活，请直接登录") else ok(null)
            "2" -> if (!account.activated) fail("609", "该账号未激活，请先激活账号") else ok(null)
            else -> fail("400", "查询类型错误")
        }
    }

    private fun changePassword(token: String?, p: JsonObject): MockResponse {
        val account = accounts.byToken(token) ?: return expired()
        if (account.mobileMd5 != p.str("mobileMd5")) return fail("400", "用户信息不匹配")
        if (decrypt(p.str("oldPwd")) != account.password) return fail("610", "原密码错误")
        account.password = decrypt(p.str("userPwd")) ?: return fail("400", "密码解密失败")
        account.pwdChangedAt = System.currentTimeMillis()
        return ok(null)
    }

    /** 网页端登录页生成二维码，状态01待扫描 */
    private fun newQrCode(): MockResponse {
        val code = UUID.randomUUID().toString()
        qrCodes[code] = "01" to System.currentTimeMillis()
        log("二维码 $code 状态01")
        return ok(mapOf("qrCode" to code))
    }

    private fun validateQrCode(token: String?, p: JsonObject): MockResponse {
        val account = accounts.byToken(token) ?: return expired()
        val code = p.str("qrCode") ?: ""
        val (state, createdAt) = qrCodes[code] ?: return fail("611", "二维码已失效，请重新扫码")
        val from = when (p.str("status")) { "02" -> "01"; "03" -> "02"; else -> return fail("400", "状态错误") }
        if (state != from || System.currentTimeMillis() - createdAt > TimeUnit.MINUTES.toMillis(3)) {
            return fail("611", "二维码已失效，请重新扫码")
        }
        qrCodes[code] = p.str("status")!! to createdAt
        log("二维码 $code 状态${p.str("status")} 用户${account.userName}")
        return ok(null)
    }

    private fun checkVersion(p: JsonObject): MockResponse {
        val current = p.str("verCode")?.toDoubleOrNull()?.toLong() ?: 0L
        val update = current < VER_CODE
        return ok(mapOf(
            "isUpdate" to update, "verCode" to VER_CODE.toString(), "verName" to VER_NAME, "isForce" to "0",
            "info" to if (update) "发现新版本$VER_NAME，请更新" else "当前已是最新版本",
            "downloadUrl" to "$baseUrl/app/download/xxxs-$VER_NAME.apk", "md5" to md5Hex(apk),
        ))
    }

    private fun messageCount(token: String?, readStatus: String?): MockResponse {
        val account = accounts.byToken(token) ?: return expired()
        val total = when (readStatus) { "U" -> account.unread; "R" -> account.read; else -> account.unread + account.read }
        return ok(mapOf("total" to total))
    }

    private fun layoutFile(): MockResponse {
        val tabs = listOf("menuMy" to "我的", "menuLive" to "直播", "menuStudy" to "学习", "menuDiscover" to "发现", "menuHome" to "首页")
        val order = listOf("menuHome", "menuDiscover", "menuStudy", "menuLive", "menuMy")
        val items = tabs.map { (id, name) ->
            mapOf("itemID" to id, "itemName" to name, "order" to (order.indexOf(id) + 1).toString(),
                "path" to "$baseUrl/new_mobile/dist/${id.removePrefix("menu").lowercase()}")
        }
        return MockResponse().setHeader("Content-Type", "application/json")
            .setBody(gson.toJson(mapOf("data" to mapOf("dataList" to listOf(mapOf("items" to items))))))
    }

    private fun openArea(): MockResponse {
        val regions = listOf("1100" to "北京市", "3700" to "山东省", "4500" to "广西壮族自治区", "5100" to "四川省")
        val table = regions.associate { (code, name) ->
            val online = code == "1100"
            code to mapOf("regionCode" to code, "regionName" to name, "isOnline" to if (online) "Y" else "N",
                "config" to mapOf("url" to if (online) baseUrl else "", "recordUrl" to ""))
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(
            mapOf("Response" to mapOf("Data" to mapOf("Success" to true, "Result" to gson.toJson(table))))))
    }

    private fun webSocket(token: String): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@BackendStandIn) {
                if (accounts.byToken(token) == null) {
                    webSocket.close(1000, "登录已失效")
                } else {
                    sockets[token] = webSocket
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(this@BackendStandIn) { sockets.remove(token, webSocket) }
        }
    })

    private fun decrypt(cipherText: String?): String? = try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, keyPair.private)
        String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    private fun body(request: RecordedRequest): JsonObject {
        val text = request.body.readUtf8()
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun expired() = fail("612", "登录已失效，请重新登录")

    private fun ok(data: Any?) = envelope(mapOf("code" to "SUCCESS", "message" to "成功", "params" to emptyList<String>(), "data" to data))

    private fun fail(code: String, message: String, vararg params: String) =
        envelope(mapOf("code" to code, "message" to message, "params" to params.toList(), "data" to null))

    private fun envelope(map: Map<String, Any?>) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=UTF-8")
        .setBody(gson.toJson(map))
}
