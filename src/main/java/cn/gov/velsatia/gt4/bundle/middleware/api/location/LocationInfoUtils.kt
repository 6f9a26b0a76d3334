package cn.gov.velsatia.gt4.bundle.middleware.api.location

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil
import java.util.Locale
import kotlin.random.Random
import org.json.JSONObject

/**
 * 本地定位多区域功能工具类
 */
object LocationInfoUtils {

    //flavor
    var flavor = "prod"

    //FlavorKey
    const val FlavorKey = "FlavorKey"

    // 本地区域数据保存key
    private const val dataKey = "currentRegionCode"

    //通知key 检测方法说明 #locationInfoSaveService
    const val eventBusKey = "GTLocationChangedNotification"

    //全局默认区域编码
    var defaultRegionCode = "5100"

    /**
     * 获取保存到本地的区域code值
     */
    fun getCurrentRegionCode(): String? {
        // A stored null falls back to defaultRegionCode, so this never returns null in practice.
        // An empty stored string is returned as is.
        var currentRegionCode = DataStorageUtils.getString(dataKey)
        if (currentRegionCode == null) {
            currentRegionCode = defaultRegionCode
        }
        return currentRegionCode
    }

    /**
     * 保存当前区域code值到本地
     */
    fun setCurrentRegionCode(regionCode: String) {
        DataStorageUtils.putString(dataKey, regionCode)
    }

    /**
     * 获取当前渠道的区域json配置数据
     */
    fun readLocationInfoJson(): String {
        return LocationInfoData.getDataByFlavor(flavor)
    }

    /**
     * 获取渠道环境获取最新json配置文件数据
     */
    fun getNetInfoJson() {
        // The network refresh runs only for the "prod" and "pre" flavors; other flavors keep only
        // the stored data.
        if ("prod" == flavor || "pre" == flavor) {
            LocationInfoData.getNetDataByFlavor(flavor)
        }
    }

    /**
     * 随机获取一个在线区域的地址
     */
    fun getRandomUrlFromOnlineRegion(isUseLocalData: Boolean = false): String {

        // With isUseLocalData false this reads the current data, and on failure or no online URL
        // it retries once with local data; if that also fails, the result is empty.
        try {
            val jsonObjectAll = JSONObject(
                if (isUseLocalData) {
                    LocationInfoData.getLocalDataByFlavor(flavor)
                } else {
                    LocationInfoData.getDataByFlavor(flavor)
                }
            )

            val urlList = mutableListOf<String>()
            jsonObjectAll.keys().forEach { regionId ->
                val jsonObject = jsonObjectAll.getJSONObject(regionId)
                // A region without "isOnline" or "config.url" throws, which discards the whole
                // pass and falls to the local-data retry.
                val isOnline = jsonObject.getString("isOnline").toString().uppercase(Locale.ROOT)

                if ("Y" == isOnline) {
                    val config = jsonObject.getJSONObject("config")
                    val url = config.getString("url")
                    if (StringUtil.isNotBlank(url)) {
                        urlList.add(url)
                    }
                }
            }
            if(urlList.isNotEmpty()) {
                // Each online, non-blank URL has equal chance. Example: 3 URLs means index 0, 1 or
                // 2 with probability 1/3.
                val index = Random.nextInt(urlList.size)
                return urlList[index]
            } else {
                // Local data is tried only once; with no online URL there either, "" is returned.
                return if (isUseLocalData) "" else getRandomUrlFromOnlineRegion(true)
            }
        } catch (e: Exception) {
            return if (isUseLocalData) "" else getRandomUrlFromOnlineRegion(true)
        }
    }
}
