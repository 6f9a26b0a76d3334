package cn.gov.velsatia.xxxs.net

import android.os.Looper
import cn.gov.velsatia.backend.BackendStandIn
import cn.gov.velsatia.xxxs.config.Config
import io.reactivex.Observable
import java.io.File
import org.robolectric.Shadows.shadowOf

/** The stand-in server, started once, at the host the app reads from its config asset. */
fun standInHost(): String {
    BackendStandIn.start()
    return Config.getConfig("xxxs_api_host")
}

/** The last value the stand-in logged for [what], e.g. the SMS code sent to a mobile. */
fun standInLog(what: Regex): String =
    File("target/backend.log").readLines().mapNotNull { what.find(it) }.last().groupValues[1]

/** Subscribes and waits for the answer delivered on the main thread. */
fun <T : Any> Observable<T>.awaitResult(): Result<T> {
    var result: Result<T>? = null
    // The answer is delivered on the main thread, so nothing arrives until the looper below runs.
    subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
    idleUntil { result != null }
    // Still null after the 20 s limit: reported as a failure instead of hanging.
    return result ?: Result.failure(AssertionError("no answer"))
}

/** Runs the main looper until [done], for answers the app delivers on the main thread. */
fun idleUntil(done: () -> Boolean) {
    // Wall-clock limit of 20 s. On timeout the loop just ends; callers check the result
    // themselves.
    val end = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < end) {
        // Runs the tasks posted to the main thread so far. The sleep gives background threads time
        // to post more.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

fun <T : Any> Observable<T>.await(): T = awaitResult().getOrThrow()

/**
 * Throws when the observable succeeded instead.
 */
fun <T : Any> Observable<T>.awaitError(): Throwable =
    awaitResult().exceptionOrNull() ?: throw AssertionError("expected an error")
