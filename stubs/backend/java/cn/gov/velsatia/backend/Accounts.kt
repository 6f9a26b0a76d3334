/*
 * Stands in for the accounts, sessions and messages of the xingshui user centre (ucenter) server:
 * accounts kept in memory, seeded at start.
 */
package cn.gov.velsatia.backend

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class Account(
    val userName: String,
    val realName: String,
    val mobile: String,
    var password: String,
    var activated: Boolean,
    var mobileBound: Boolean,
    var pwdChangedAt: Long,
    val deptName: String,
    val unread: Int,
) {
    val read = 2
    val userId = md5("user:$userName").substring(0, 16)
    val deptUserId = md5("dept:$userName").substring(0, 16)
    val mobileMd5 = md5(mobile)
    var failCount = 0
    var lastLoginTime: Long? = null

    /** 密码超过90天未修改 */
    fun pwdTooOld() = System.currentTimeMillis() - pwdChangedAt > TimeUnit.DAYS.toMillis(90)

    fun userInfo(): Map<String, Any?> {
        val login = lastLoginTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(it)) }
        return mapOf(
            "userResp" to mapOf(
                "userId" to userId, "userName" to userName, "mobile" to mobile, "mobileMd5" to mobileMd5,
                "status" to activated, "unionId" to userId, "lastLoginTime" to login,
            ),
            "departmentUserResp" to mapOf(
                "deptUserId" to deptUserId, "deptUserName" to realName, "userId" to userId, "userName" to realName,
                "mobile" to mobile, "mobileMd5" to mobileMd5, "companyName" to deptName, "deptId" to md5(deptName).substring(0, 8),
                "status" to 1, "isActive" to if (activated) 1 else 0,
            ),
        )
    }
}

class Accounts {
    private val list = mutableListOf<Account>()
    private val sessions = mutableMapOf<String, Account>()

    init {
        val now = System.currentTimeMillis()
        val old = now - TimeUnit.DAYS.toMillis(120)
        list += Account("zhangsan", "张三", "13800000001", "Xxxs@2024", true, true, now, "第一税务所", 3)
        list += Account("lisi", "李四", "13800000002", "Xxxs@2024", true, true, old, "第二税务所", 0)
        list += Account("wangwu", "王五", "13800000003", "Init@2024", false, true, now, "第一税务所", 1)
        list += Account("zhaoliu", "赵六", "13800000004", "Xxxs@2024", true, false, now, "第三税务所", 0)
    }

    fun byMobile(mobile: String?) = list.firstOrNull { it.mobile == mobile }

    fun byUserName(userName: String?) = list.firstOrNull { it.userName == userName }

    fun byToken(token: String?) = token?.let { sessions[it] }

    /** 一个账号只保留一个会话，返回新token和被挤下线的旧token */
    fun signIn(account: Account): Pair<String, List<String>> {
        val old = sessions.filterValues { it === account }.keys.toList()
        old.forEach { sessions.remove(it) }
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = account
        account.lastLoginTime = System.currentTimeMillis()
        return token to old
    }
}

fun md5(text: String): String = md5Hex(text.toByteArray())

fun md5Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
