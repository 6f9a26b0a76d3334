/*
 * Exercises GTHttp and ProgressInterceptor. A download from standInHost() must report progress on
 * the main thread and write the whole file. A PUT with a progress header must keep its method and
 * body when OkHttp repeats it after a 408. A 404 must come back as HttpStatusCodeException. Each
 * Rx chain is composed with ioToMain before await or awaitError.
 */
package cn.gov.velsatia.gt4.bundle.net

import android.os.Looper
import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.net.api.GTHttp
import cn.gov.velsatia.gt4.bundle.net.api.exception.HttpStatusCodeException
import cn.gov.velsatia.gt4.bundle.net.api.interceptor.ProgressInterceptor
import cn.gov.velsatia.gt4.bundle.net.api.progress.ProgressListenerManager
import cn.gov.velsatia.gt4.bundle.net.api.rx.ioToMain
import cn.gov.velsatia.xxxs.net.await
import cn.gov.velsatia.xxxs.net.awaitError
import cn.gov.velsatia.xxxs.net.standInHost
import java.io.File
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
    fun downloadReportsProgressOnTheMainThread() {
        val progress = mutableListOf<Int>()
        val dest = File(BaseApplication.app!!.cacheDir, "xxxs.apk")
        // Each progress value is appended after a main-thread check. The test expects more than
        // two updates, the last one 100, and a 512 KiB file.
        val file = GTHttp.get(standInHost() + "/app/download/xxxs-2.0.2.apk").asDownLoad(dest) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper())
            progress += it.progress
        }.compose(ioToMain()).await()
        assertEquals(512 * 1024L, file.length())
        assertTrue(progress.toString(), progress.size > 2 && progress.last() == 100)
    }

    @Test
    fun uploadProgressKeepsTheMethodAndSendsTheBodyAgainOnARetry() {
        val server = MockWebServer()
        // OkHttp retries once on a 408, so the server sees the request twice and the body must be
        // sent again.
        server.enqueue(MockResponse().setResponseCode(408))
        server.enqueue(MockResponse().setBody("ok"))
        // The header pairs the upload marker with this listener key.
        ProgressListenerManager.addRequestListener("upload") {}
        val request = Request.Builder().url(server.url("/upload"))
            .header("gt_progress_header", "gt_upload_progress|upload")
            .put(RequestBody.create(MediaType.parse("text/plain"), "报表内容")).build()
        val response = OkHttpClient.Builder().addInterceptor(ProgressInterceptor()).build().newCall(request).execute()
        assertEquals("ok", response.body()!!.string())
        repeat(2) {
            val sent = server.takeRequest()
            assertEquals("PUT 报表内容", sent.method + " " + sent.body.readUtf8())
        }
        server.shutdown()
    }

    @Test
    fun non2xxBecomesHttpStatusCodeException() {
        // A path the server lacks gives 404, whose code must appear in the exception message.
        val error = GTHttp.get(standInHost() + "/no/such/path").asString<String>().compose(ioToMain()).awaitError()
        assertTrue(error.toString(), error is HttpStatusCodeException && error.message!!.contains("404"))
    }
}
