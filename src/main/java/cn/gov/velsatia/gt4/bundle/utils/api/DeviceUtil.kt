/*
 * Collects device identifiers and display facts from Android system services, system properties
 * and Build fields, returning an empty string, null or a fallback value instead of throwing. The
 * IMEI path first checks the phone-state permission through PermissionUtil, then reads a system
 * property through reflection before asking TelephonyManager. The local device ID is built once
 * from the Android ID and Build fields, then cached through SpUtil so later calls return the
 * stored value. Screen size is reported in the device's natural orientation by swapping the real
 * width and height when the display is rotated.
 */
package cn.gov.velsatia.gt4.bundle.utils.api

import android.Manifest
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import cn.gov.velsatia.gt4.bundle.utils.internal.PermissionUtil
import cn.gov.velsatia.gt4.bundle.utils.internal.SpUtil
import java.util.Random
import java.util.UUID

/**
 * 设备工具类
 */
object DeviceUtil {
    private val TAG = "DeviceUtil"
    private val LOCAL_DEVICE_ID = "local_device_id"

    // 返回两个字符串中非空且较小的那一个
    private fun getMinOne(first: String?, second: String?): String {
        val firstEmpty = TextUtils.isEmpty(first)
        val secondEmpty = TextUtils.isEmpty(second)
        if (firstEmpty && secondEmpty) {
            return ""
        } else if (!firstEmpty && !secondEmpty) {
            // This is a lexicographic String comparison, not a numeric one: for "867…" and "861…"
            // the third characters differ, so "861…" is returned, and equal inputs return first.
            return if (first!!.compareTo(second!!) > 0) second else first
        } else if (!firstEmpty) {
            return first!!
        } else {
            return second!!
        }
    }

    fun getIMEI(): String? {
        try {
            // Without READ_PHONE_STATE this returns null before TelephonyManager is touched.
            if (!hasReadPhoneStatePermission()) {
                return null
            }
            val tm = AppUtil.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Below API 26 the IMEI comes from the ril.gsm.imei property or from deviceId reads;
            // from API 26 on, TelephonyManager.imei is used directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val property = getProperty("ril.gsm.imei", "")
                if (!TextUtils.isEmpty(property)) {
                    // The property may hold two comma-separated values on dual-SIM devices; a
                    // single value, or more than two, yields just the first.
                    val imeis = property.split(",").toTypedArray()
                    return if (imeis.size == 2) {
                        getMinOne(imeis[0], imeis[1]) //双卡机，需要返回IMEI小的那一个
                    } else {
                        imeis[0]
                    }
                }
                val deviceId = tm.deviceId
                var deviceId1 = ""
                try {
                    // getDeviceId(int) is looked up by reflection to read slot 1, and any failure
                    // leaves deviceId1 empty.
                    val method = tm.javaClass.getMethod("getDeviceId", Int::class.javaPrimitiveType)
                    deviceId1 = method.invoke(tm, 1) as String
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A non-null deviceId shorter than 15 characters is dropped, and slot 1 counts
                // only at 15 characters or more, so a 14-character value is treated as empty and
                // getMinOne returns the other value.
                return getMinOne(
                        if (deviceId != null && deviceId.length < 15) "" else deviceId,
                        if (deviceId1.length >= 15) deviceId1 else ""
                )
            } else {
                return tm.imei
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
        return null
    }

    /**
     * 判断是否有权限
     *
     * @return 是否有权限
     */
    private fun hasReadPhoneStatePermission(): Boolean {
        //判断是否有 android.permission.READ_PHONE_STATE 权限，没有的话返回 false
        return if (!PermissionUtil.checkHasPermission(Manifest.permission.READ_PHONE_STATE)) {
            Log.i(TAG, "Don't have permission " + Manifest.permission.READ_PHONE_STATE + ",getIMEI failed")
            false
        } else {
            true
        }
    }

    fun getAndroidId(): String {
        try {
            val str = Settings.Secure.getString(AppUtil.getApp().getContentResolver(), Settings.Secure.ANDROID_ID)
            return if (TextUtils.isEmpty(str)) "" else str
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
        return ""
    }

    /**
     * 获取本地设备id，通过缓存里取，如果没有则设置并将其缓存
     */
    fun getLocalDeviceID(): String {
        // Only an empty cached value triggers generation and a write, so later calls reuse the
        // same ID for as long as the stored preference survives.
        var localDeviceId = loadLocalDeviceID()
        if (TextUtils.isEmpty(localDeviceId)) {
            localDeviceId = buildDeviceUUID()
            saveLocalDeviceID(localDeviceId)
        }
        return localDeviceId
    }

    private fun getBuildInfo(): String {
        // Yields a slash-separated string of brand, product, device, build ID and incremental
        // version, whose hash fills the low half of the generated UUID.
        val strBuild = StringBuffer()
        strBuild.append(Build.BRAND).append("/").append(Build.PRODUCT).append("/")
        strBuild.append(Build.DEVICE).append("/").append(Build.ID).append("/")
        strBuild.append(Build.VERSION.INCREMENTAL)
        return strBuild.toString()
    }

    /**
     * 生成设备唯一id
     *
     * @return 字符串
     */
    private fun buildDeviceUUID(): String {
        var androidId = getAndroidId()
        //模拟器上的设备id
        if ("9774d56d682e549c" == androidId || StringUtil.isBlank(androidId)) {
            val random = Random()
            androidId = Integer.toHexString(random.nextInt()) + Integer.toHexString(
                    random.nextInt()
            ) + Integer.toHexString(random.nextInt())
        }

        // Each hashCode is a 32-bit Int sign-extended to Long, so a hash of -1 fills its 64-bit
        // half with all ones and a hash of 5 gives 0x0000000000000005.
        val uuid = UUID(androidId.hashCode().toLong(), getBuildInfo().hashCode().toLong())
        return uuid.toString()
    }

    /**
     * 保存设备唯一id
     */
    private fun saveLocalDeviceID(uuid: String) {
        SpUtil.putString(LOCAL_DEVICE_ID, uuid)
    }

    /**
     * 加载设备唯一id
     */
    private fun loadLocalDeviceID(): String {
        return SpUtil.getString(LOCAL_DEVICE_ID)
    }

    fun getSystemModel(): String {
        var systemModel = Build.MODEL
        // The marketing-name property replaces Build.MODEL when it is set; otherwise getProperty
        // hands back Build.MODEL as the default.
        systemModel = getProperty("ro.config.marketing_name", systemModel)
        return if (TextUtils.isEmpty(systemModel)) "" else systemModel
    }

    val release: String get() {
        var release: String? = Build.VERSION.RELEASE
        release = if (TextUtils.isEmpty(release)) "" else release
        return release!!
    }

    private fun getProperty(property: String, defaultValue: String): String {
        try {
            // android.os.SystemProperties.get is reached by reflection, and exceptions are caught
            // inside; the outer catch also swallows Errors, so every failing path returns
            // defaultValue.
            try {
                val spClz = Class.forName("android.os.SystemProperties")
                val method = spClz.getMethod("get", String::class.java, String::class.java)
                return method.invoke(spClz, property, defaultValue) as String
            } catch (e: Exception) {
                e.printStackTrace()
                return defaultValue
            }
        } catch (e: Throwable) {
            // 其他错误忽略，返回默认值
        }

        return defaultValue
    }

    fun getBrand(): String {
        try {
            return if (TextUtils.isEmpty(Build.BRAND)) "" else Build.BRAND
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
        return ""
    }

    val pixelRatio: Float
        get() = AppUtil.getApp().getResources().getDisplayMetrics().density

    /**
     * 获取设备宽高 包含虚拟导航栏
     */
    fun getDeviceSize(): IntArray {
        val outArray = IntArray(2)
        try {
            val wm = AppUtil.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay

            // Rotation is needed because getRealSize reports the size in the current orientation,
            // including system bars.
            val rotation = display.rotation
            val point = Point()
            display.getRealSize(point)
            val realWidth = point.x
            val realHeight = point.y

            // With ROTATION_90 and a real size of 2400x1080, the width becomes 1080 and the height
            // 2400, which is the natural portrait size.
            outArray[0] = getNaturalWidth(rotation, realWidth, realHeight)
            outArray[1] = getNaturalHeight(rotation, realWidth, realHeight)
        } catch (e: Exception) {
            // If the display lookup throws, DisplayMetrics sizes are used instead; if that branch
            // is skipped, both entries stay 0.
            if (AppUtil.getApp().getResources() != null) {
                val dm = AppUtil.getApp().getResources().getDisplayMetrics()
                outArray[0] = dm.widthPixels
                outArray[1] = dm.heightPixels
            }
        }

        return outArray
    }

    private fun getNaturalHeight(rotation: Int, realWidth: Int, realHeight: Int): Int {
        // At 0 and 180 degrees the axes are kept, and at 90 and 270 they are swapped.
        return if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            realHeight
        } else {
            realWidth
        }
    }

    private fun getNaturalWidth(rotation: Int, realWidth: Int, realHeight: Int): Int {
        return if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            realWidth
        } else {
            realHeight
        }
    }
}
