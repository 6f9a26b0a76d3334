/*
 * Decides whether the app runs on an emulator by collecting every reason found. A reason is each
 * build property whose lowercased value contains a marker substring, plus a missing light sensor.
 * Any reason makes the result true, and the reasons go to the optional callback joined by commas.
 * With no reasons the callback is not called.
 */
package cn.gov.velsatia.xxxs.util.safety.simulator

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build

/**
 * 模拟器检测工具类
 */
object EasyProtectorLib {

    fun interface EmulatorCheckCallback {
        fun findEmulator(emulatorInfo: String)
    }

    private val emulatorMarks = arrayOf(
        "generic", "unknown", "emulator", "sdk_gphone", "google_sdk", "android sdk built for",
        "genymotion", "goldfish", "ranchu", "vbox", "ttvm", "nox", "robolectric"
    )

    /**
     * The build properties name an emulator, or the device has no light sensor, which every
     * handset has and emulators lack. The callback gets what was found.
     */
    fun checkIsRunningInEmulator(context: Context, callback: EmulatorCheckCallback?): Boolean {
        val properties = mapOf(
            "fingerprint" to Build.FINGERPRINT, "model" to Build.MODEL,
            "manufacturer" to Build.MANUFACTURER, "brand" to Build.BRAND,
            "device" to Build.DEVICE, "product" to Build.PRODUCT, "hardware" to Build.HARDWARE
        )
        val found = properties.filter { (_, value) ->
            val lower = value?.lowercase() ?: "unknown"
            emulatorMarks.any { lower.contains(it) }
        }.map { "${it.key}=${it.value}" }.toMutableList()
        // If the sensor service is unavailable, the nullable cast yields null and the light sensor
        // is reported missing.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        if (sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            found.add("light sensor missing")
        }
        if (found.isEmpty()) {
            return false
        }
        // For example, a model of "sdk_gphone64" on a device with no light sensor gives
        // "model=sdk_gphone64, light sensor missing".
        callback?.findEmulator(found.joinToString())
        return true
    }
}
