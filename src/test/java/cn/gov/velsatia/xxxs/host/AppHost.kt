package cn.gov.velsatia.xxxs.host

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.gov.velsatia.backend.BackendStandIn
import cn.gov.velsatia.xxxs.activity.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The host the app runs on under Robolectric, in the part a phone plays: a handset's Build and
 * sensors, the permissions the user grants, the backend stand-in, and the activity stack that
 * starts, stops and finishes the app's screens as the system would. It launches the manifest's
 * launcher screen and lets the app run until the screen settles.
 */
class AppHost {

    val app: Application = RuntimeEnvironment.getApplication()
    /** Each screen with the one that started it for a result, if any. */
    private val stack = mutableListOf<Pair<ActivityController<out Activity>, Activity?>>()

    /**
     * Throws when nothing has been launched yet.
     */
    val top: Activity get() = stack.last().first.get()

    /** A real handset: Build fields, a light sensor, fingerprint hardware (no finger enrolled). */
    fun handset(): AppHost {
        ShadowBuild.setFingerprint("Xiaomi/venus/venus:12/SKQ1.211006.001/V13.0.5.0:user/release-keys")
        ShadowBuild.setModel("M2011K2C")
        ShadowBuild.setManufacturer("Xiaomi")
        ShadowBuild.setBrand("Xiaomi")
        ShadowBuild.setDevice("venus")
        ShadowBuild.setProduct("venus")
        ShadowBuild.setHardware("qcom")
        ShadowBuild.setTags("release-keys")
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        // Hardware is reported but no finger is enrolled; tests enrol one when they need it.
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).setIsHardwareDetected(true)
        return this
    }

    /** The user allows what the start screen asks for. */
    fun grantStartPermissions(): AppHost {
        // Granted before launch, so the start screen does not stop to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE)
        return this
    }

    fun startBackend(): AppHost {
        BackendStandIn.start()
        return this
    }

    /** Launches the launcher screen and runs until the screen settles. */
    fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, SplashActivity::class.java)
        push(Robolectric.buildActivity(SplashActivity::class.java, intent).setup(), null)
        return settle()
    }

    /**
     * Runs the main looper and the app's background work, starting the screens the app asks for
     * and closing the finished ones, until nothing changes for a while.
     */
    fun settle(quietMillis: Long = 600): Activity {
        // The quiet window restarts on every change. The loop gives up after 30 s and returns the
        // top screen without failing.
        var quietSince = System.currentTimeMillis()
        val end = quietSince + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (step()) {
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince > quietMillis) {
                break
            }
            // The sleep lets the app's background threads run between passes.
            Thread.sleep(10)
        }
        return top
    }

    private fun step(): Boolean {
        // Reading takes the intent off the queue, so each start is handled once.
        val intent = shadowOf(app).nextStartedActivity
        if (intent != null) {
            // Starts are recorded twice, the second time with the request code of a start for a result.
            val forResult = stack.lastOrNull()?.let { top ->
                generateSequence { shadowOf(top.first.get()).nextStartedActivityForResult }
                    .firstOrNull { it.intent.filterEquals(intent) }
            }
            start(intent, stack.lastOrNull()?.first?.get()?.takeIf { (forResult?.requestCode ?: -1) >= 0 })
            return true
        }
        // One finished screen per step, the last one first; the loop calls this again for the
        // rest.
        val finished = stack.indexOfLast { it.first.get().isFinishing }
        if (finished >= 0) {
            val (controller, asker) = stack.removeAt(finished)
            val activity = controller.get()
            // The entry is already removed, so an index equal to the new size means it was on top.
            val wasTop = finished == stack.size
            val caller = stack.lastOrNull()?.first
            if (wasTop) {
                // Pause, deliver the result, resume the screen below, then stop the finished one,
                // so the new top shows before the old one stops.
                controller.pause()
                // As Android does: the result goes to the screen that asked for it, unless it has finished.
                if (asker != null && !asker.isFinishing) {
                    val shadow = shadowOf(activity)
                    shadowOf(asker).receiveResult(Intent(app, activity.javaClass), shadow.resultCode, shadow.resultIntent)
                }
                caller?.restart()?.resume()
                controller.stop()
            }
            // Screens finished below the top are only destroyed: they were already stopped.
            controller.destroy()
            return true
        }
        return false
    }

    /** As the system does: the new screen shows before the one it covers stops. */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent, asker: Activity?) {
        // Only explicit intents can be started; one without a component throws here.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val previous = stack.toList()
        previous.lastOrNull()?.first?.pause()
        val controller = Robolectric.buildActivity(cls, intent)
            .also { c -> asker?.let { shadowOf(c.get()).setCallingActivity(it.componentName) } }.setup()
        // CLEAR_TASK finishes and destroys every earlier screen. Only the last one was still
        // started, so only it is stopped.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            previous.forEachIndexed { i, (old, _) ->
                if (!old.get().isFinishing) old.get().finish()
                if (i == previous.size - 1) old.stop()
                old.destroy()
            }
            stack.clear()
        } else {
            // Otherwise the covered screen stops after the new one is set up.
            previous.lastOrNull()?.first?.stop()
        }
        push(controller, asker)
    }

    private fun push(controller: ActivityController<out Activity>, asker: Activity?) {
        stack.add(controller to asker)
    }

    /** Back pressed by the user. */
    fun back(): Activity {
        @Suppress("DEPRECATION")
        top.onBackPressed()
        return settle()
    }

    fun type(id: String, text: String): AppHost {
        val view = find(id) as EditText
        // Focus first, as when a user types into the field.
        view.requestFocus()
        view.setText(text)
        return this
    }

    fun tap(id: String): Activity {
        find(id).performClick()
        return settle()
    }

    fun find(id: String): View {
        val res = app.resources.getIdentifier(id, "id", app.packageName)
        // Looks only on the top screen; a missing id fails with the id and the screen's name.
        return top.window.decorView.findViewById(res)
            ?: throw AssertionError("no view $id on ${top.javaClass.simpleName}")
    }

    /** The text of the last toast shown, plain or with its own view. */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        // A plain toast has no view of its own; its text is read directly.
        val view = toast.view ?: return ShadowToast.getTextOfLatestToast()
        return textsOf(view).joinToString("\n")
    }

    /** The texts a user sees on the top screen, in layout order. */
    fun texts(): List<String> = textsOf(top.window.decorView)

    private fun textsOf(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) {
                // An empty text falls back to the hint; blank results are dropped.
                val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty() }
                if (text.isNotBlank()) out += text
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Draws the top screen into target/start/[name].png and its texts into [name].txt. */
    fun screenshot(name: String): File {
        val view = top.window.decorView
        // At least 1×1, because createBitmap rejects a zero width or height before layout.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Relative to the working directory of the test run.
        val dir = File("target/start").apply { mkdirs() }
        File(dir, "$name.txt").writeText("${top.javaClass.simpleName}\n" + texts().joinToString("\n") + "\n")
        return File(dir, "$name.png").also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
