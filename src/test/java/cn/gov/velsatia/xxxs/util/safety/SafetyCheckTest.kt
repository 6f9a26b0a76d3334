/*
 * Tests the emulator, root, hook and debugger checks by shaping what Robolectric reports.
 * handset() overwrites the Build fields through ShadowBuild and can add a light sensor. install()
 * registers a package name with the shadow package manager. Each test starts from Robolectric's
 * own build and adds these step by step.
 */
package cn.gov.velsatia.xxxs.util.safety

import android.content.Context
import android.content.pm.PackageInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import cn.gov.velsatia.xxxs.util.safety.debugger.FindDebugger
import cn.gov.velsatia.xxxs.util.safety.hook.CheckHookUtil
import cn.gov.velsatia.xxxs.util.safety.simulator.EasyProtectorLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class SafetyCheckTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun handset(lightSensor: Boolean = true) {
        ShadowBuild.setFingerprint("Xiaomi/venus/venus:12/SKQ1.211006.001/V13.0.5.0:user/release-keys")
        ShadowBuild.setModel("M2011K2C")
        ShadowBuild.setManufacturer("Xiaomi")
        ShadowBuild.setBrand("Xiaomi")
        ShadowBuild.setDevice("venus")
        ShadowBuild.setProduct("venus")
        ShadowBuild.setHardware("qcom")
        ShadowBuild.setTags("release-keys")
        // Leaving out the light sensor keeps the handset build but lets the emulator check trip on
        // the sensor alone.
        if (lightSensor) {
            val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        }
    }

    private fun install(packageName: String) {
        // Only the package name is set; the tests rely on nothing else in the PackageInfo.
        shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })
    }

    @Test
    fun emulatorIsToldByBuildOrMissingLightSensor() {
        var info = ""
        // With Robolectric's default build the check reports its reason through the callback, here
        // naming the fingerprint.
        assertTrue(EasyProtectorLib.checkIsRunningInEmulator(app) { info = it })
        assertTrue(info.contains("fingerprint=robolectric"))

        handset(lightSensor = false)
        assertTrue(EasyProtectorLib.checkIsRunningInEmulator(app) { info = it })
        assertEquals("light sensor missing", info)

        handset()
        // A null callback is accepted when the check finds nothing.
        assertFalse(EasyProtectorLib.checkIsRunningInEmulator(app, null))
    }

    @Test
    fun rootIsToldByTestKeysOrRootManager() {
        handset()
        assertFalse(RootUtil.isRooted(app))
        ShadowBuild.setTags("test-keys")
        assertTrue(RootUtil.isRooted(app))
        // The tags are reset before installing, so the last result comes from the package alone.
        ShadowBuild.setTags("release-keys")
        install("com.topjohnwu.magisk")
        assertTrue(RootUtil.isRooted(app))
    }

    @Test
    fun hookIsToldByInstalledFramework() {
        // With nothing installed, no hook is reported.
        assertFalse(CheckHookUtil.isHook(app))
        install("de.robv.android.xposed.installer")
        assertTrue(CheckHookUtil.isHook(app))
    }

    @Test
    fun untracedProcessHasNoDebugger() {
        assertFalse(FindDebugger.hasTracerPid())
        assertFalse(FindDebugger.isBeingDebugged())
    }
}
