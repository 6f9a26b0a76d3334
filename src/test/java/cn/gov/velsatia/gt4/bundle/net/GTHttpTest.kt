package cn.gov.velsatia.gt4.bundle.net

import android.os.Looper
import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.net.api.GTHttp
import cn.gov.velsatia.gt4.bundle.net.api.exception.HttpStatusCodeException
import cn.gov.velsatia.gt4.bundle.net.api.rx.ioToMain
import cn.gov.velsatia.gt4.bundle.utils.api.AppUtil
import cn.gov.velsatia.xxxs.net.EntityParser
import cn.gov.velsatia.xxxs.net.await
import cn.gov.velsatia.xxxs.net.awaitError
import cn.gov.velsatia.xxxs.net.bean.CheckAppVersionBean
import cn.gov.velsatia.xxxs.net.standInHost
import java.io.File
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GTHttpTest {

    @Test
    fun versionCheckThenDownloadReportsProgressOnTheMainThread() {
        val version = GTHttp.postJson(standInHost() + "/xingshui/ucenter/api/common/checkVersion")
            .upEntity(mapOf("verCode" to AppUtil.getAppVersionCode(), "platform" to "android"))
            .asParser(object : EntityParser<CheckAppVersionBean>() {}).compose(ioToMain()).await()
        assertEquals(false, version.isUpdate)

        val progress = mutableListOf<Int>()
        val dest = File(BaseApplication.app!!.cacheDir, "xxxs.apk")
        val file = GTHttp.get(version.downloadUrl!!).asDownLoad(dest) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper())
            progress += it.progress
        }.compose(ioToMain()).await()
        val md5 = MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(version.md5, md5)
        assertTrue(progress.toString(), progress.size > 2 && progress.last() == 100)
    }

    @Test
    fun non2xxBecomesHttpStatusCodeException() {
        val error = GTHttp.get(standInHost() + "/no/such/path").asString<String>().compose(ioToMain()).awaitError()
        assertTrue(error.toString(), error is HttpStatusCodeException && error.message!!.contains("404"))
    }
}
