/*
 * Deprecated device-id helper whose public getters only delegate to DeviceUtil. The private
 * helpers form a separate path: buildDeviceUUID turns the Android ID and getBuildInfo into a UUID,
 * while saveDeviceUUID and loadDeviceUUID write and read a string under the "uuid" key of
 * PreferencesUtil.
 */
package com.app.baseframework.util

import android.content.Context
import android.os.Build
import java.util.Random
import java.util.UUID

/**
 * 设备唯一标识获取
 *
 * 注意区分DeviceUtil和该类
 */
@Deprecated(message = "请使用DeviceUtil相关方法")
object DeviceIDUtil {
    /**
     * 获取 androidId
     */
    @Deprecated(
        message = "这个方法已废弃，请使用DeviceUtil.getAndroidId(context)代替",
        replaceWith = ReplaceWith("DeviceUtil.getAndroidId(context)", imports = ["package com.app.baseframework.util.DeviceUtil"])
    )
    fun getAndroidId(context: Context): String {
        return DeviceUtil.getAndroidId(context)
    }

    /**
     * 获取设备唯一标识
     */
    @Deprecated(
        message = "这个方法已废弃，请使用DeviceUtil.getDeviceID(context)代替",
        replaceWith = ReplaceWith("DeviceUtil.getDeviceID(context)", imports = ["package com.app.baseframework.util.DeviceUtil"])
    )
    fun getDeviceID(context: Context): String {
        return DeviceUtil.getDeviceID(context)
    }

    /**
     * 获取手机系统信息
     */
    private fun getBuildInfo(): String {
        // Joins brand, product, device, build id and incremental version with slashes, so a system
        // update that changes any of them changes the second UUID half.
        val stringBuffer = StringBuffer()
        stringBuffer.append(Build.BRAND).append("/")
        stringBuffer.append(Build.PRODUCT).append("/")
        stringBuffer.append(Build.DEVICE).append("/")
        stringBuffer.append(Build.ID).append("/")
        stringBuffer.append(Build.VERSION.INCREMENTAL)
        return stringBuffer.toString()
    }

    /**
     * 创建 DEVICE_ID_UUID
     */
    private fun buildDeviceUUID(context: Context): String {
        //使用 androidId
        var androidId = DeviceUtil.getAndroidId(context)
        //如果获取不到，自己创建
        if ("9774d56d682e549c" == androidId || StringUtil.isBlank(androidId)) {
            // When the Android ID matches the fixed value checked above or is blank, three random
            // ints in hex stand in, so the resulting UUID differs on each call.
            val random = Random()
            val randomUUID = (Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt())
                    + Integer.toHexString(random.nextInt()))
            androidId = randomUUID
        }
        // Each half is a 32-bit String.hashCode widened to Long; a negative hash such as -1 is
        // sign-extended, giving ffffffff-ffff-ffff as the first half.
        return UUID(androidId.hashCode().toLong(), getBuildInfo().hashCode().toLong()).toString()
    }

    /**
     * 保存设备唯一标识
     */
    private fun saveDeviceUUID(uuid: String) {
        PreferencesUtil.putString("uuid", uuid)
    }

    /**
     * 获取保存的设备唯一标识
     */
    private fun loadDeviceUUID(): String {
        return PreferencesUtil.getString("uuid", "")
    }
}
