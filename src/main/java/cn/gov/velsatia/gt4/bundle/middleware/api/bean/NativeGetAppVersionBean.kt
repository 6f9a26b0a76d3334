/*
 * Holds app and device details as mutable strings. Every field starts as null except platform,
 * which starts as "Android". The class is open, so subclasses can add fields.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.bean

open class NativeGetAppVersionBean {
    /**
     * native平台
     */
    var platform: String = "Android"

    /**
     * app标识
     */
    var appId: String? = null

    /**
     * 安卓app
     * app当前版本号
     */
    var versionCode: String? = null

    /**
     * 安卓app
     * app当前版本名称
     */
    var versionName: String? = null

    /**
     * 系统版本
     */
    var systemversion: String? = null

    /**
     * 设备品牌
     */
    var brand: String? = null
    var devicemodel: String? = null

    /**
     * 设备唯一标识
     */
    var deviceUniqueID: String? = null

    /**
     * 设备UUID
     */
    var deviceUUID: String? = null
    var adfaOrImei: String? = null
    var screenSize: String? = null
    /**
     * Screen and status bar sizes are stored as strings, so callers must format numbers before
     * setting them.
     */
    var statusBarHeight: String? = null
    var screenHeight: String? = null
    var screenWidth: String? = null

    /**
     * 网络状态
     */
    var netinfo: String? = null

    /**
     * 运营商类型
     */
    var operatorType: String? = null
}
