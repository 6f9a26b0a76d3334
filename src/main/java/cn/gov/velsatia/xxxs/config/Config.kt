/*
 * Reads app settings from a bundled asset JSON and builds the home tab list, fetching a remote
 * layout when one is configured. parseUrl and getConfig(key) resolve values through an asset
 * object that is loaded once and then reused. getHomeTabConfig requests the layout URL through
 * OkHttp and hands the body to parseHomeTabConfig. That function falls back to the bundled layout,
 * sorts the tabs and assigns icons, caching the list in homeTabConfig for later calls. Callbacks
 * that follow a network request are posted to the main thread through mainHandler.
 */
package cn.gov.velsatia.xxxs.config

import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication

import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.utils.api.LogUtil
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.bean.HomeTabItemBean

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

object Config {

    /**
     * Holds the asset's data object once loaded. It stays null if loading fails, so the next call
     * tries again.
     */
    private var config: JSONObject? = null
    /**
     * Once this is non-null, getHomeTabConfig returns it without any network request.
     */
    internal var homeTabConfig: List<HomeTabItemBean>? = null
    private var curEnv = ""
    /**
     * OkHttp enqueue callbacks arrive on a background thread, so results are posted through this
     * handler to reach the main thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     *  获取配置文件 { }关键字匹配更新
     * */
    fun parseUrl(path: String?): String? {
        var url = path
        if (url?.startsWith("{") == true) {
            val key = url.substring(1, url.indexOf("}"))
            url = parseUrl(url.replace("{$key}", getConfig(key)))
        }
        return url
    }
    /**
     *  获取配置文件信息
     * */
    fun getConfig(key: String): String {
        var result = ""
        try {
            // An object keyed by environment, such as {"api":{"prod":"..."}}, yields its prod
            // entry. A plain string value makes getJSONObject throw JSONException, and the catch
            // block reads it directly instead.
            val url: String? = getConfig()?.getJSONObject(key)?.getString(getCurEnv())
            if (null != url) {
                result = url
            }
        } catch (e: Exception) {
            // Any other failure, a missing key or a missing config leaves the result as "".
            if (e is JSONException) {
                try {
                    val url: String? = getConfig()?.getString(key)
                    result = url ?: ""
                } catch (e1: Exception) {
                }
            }
        }
        return result
    }

    private fun getConfig(): JSONObject? {
        try {
            if (config == null) {
                //获取assets资源管理器
                val assetManager: AssetManager =
                    BaseApplication.app!!.assets
                //通过管理器打开文件并读取
                val inputStream = assetManager.open("XXConfigDefaultData.json")
                // The whole asset is read in one call sized by available(), then decoded with the
                // default charset.
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                inputStream.close()
                val result = String(bytes)
                config = JSONObject(result).getJSONObject("data")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return config
    }

    /**
     * 获取首页tab配置
     */
    fun getHomeTabConfig(callback: (List<HomeTabItemBean>?) -> Unit) {
        if (homeTabConfig == null) {
            try {
                val fileUrl = parseUrl(getConfig("dynamiclayout_file_url"))
                // No request is made when the URL is empty: the bundled tabs are returned at once.
                if (!fileUrl.isNullOrEmpty() && fileUrl.isNotEmpty()) {
                    val request = Request.Builder()
                        .url(fileUrl)
                        .get()
                        .build()
                    // The request runs asynchronously. On failure the body is parsed as "", which
                    // selects the bundled layout, and both outcomes post the callback to the main
                    // thread.
                    getDefaultOKHttpClient().newCall(request)
                        .enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                parseHomeTabConfig("")
                                mainHandler.post {
                                    callback(homeTabConfig)
                                }
                            }

                            override fun onResponse(call: Call, response: Response) {
                                if (response.isSuccessful)
                                    parseHomeTabConfig(response.body()?.string())
                                else
                                    parseHomeTabConfig("")
                                mainHandler.post {
                                    callback(homeTabConfig)
                                }
                            }
                        })
                } else {
                    // Unlike the network path, this callback runs synchronously on the caller's
                    // thread.
                    parseHomeTabConfig("")
                    callback(homeTabConfig)
                }
            } catch (e: Exception) {
                // An exception while building the request only gets logged, and the callback
                // receives the current cache, which may be null.
                callback(homeTabConfig)
                LogUtil.d("Config -> getHomeTabConfig", "$e")
            }
        } else {
            callback(homeTabConfig)
        }
    }

    private fun parseHomeTabConfig(result: String?) {
        // Null or empty input goes straight to the bundled asset. A body that fails to parse is
        // logged and leaves homeTabConfig as it was.
        if (!TextUtils.isEmpty(result)) {
            try {
                // getString also returns an array's JSON text, so the items are handed to JsonUtil
                // as text to be converted into a list.
                val json = JSONObject(result!!).getJSONObject("data")
                    .getJSONArray("dataList").getJSONObject(0).getString("items")
                homeTabConfig = JsonUtil.getClazzByGson(json, HomeTabItemBean::class.java) as List<HomeTabItemBean>
            } catch (e: Exception) {
                LogUtil.d("Config -> getHomeTabConfig", "$e")
            }
        }
        if (homeTabConfig == null) {
            //获取assets资源管理器
            val assetManager: AssetManager =
                BaseApplication.app!!.assets
            //通过管理器打开文件并读取
            val inputStream = assetManager.open("XXDynamicLayoutDefaultData.json")
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            inputStream.close()
            val result = String(bytes)
            val json = JSONObject(result).getJSONObject("data")
                .getJSONArray("dataList").getJSONObject(0).getString("items")
            homeTabConfig = JsonUtil.getClazzByGson(json, HomeTabItemBean::class.java) as List<HomeTabItemBean>
        }
        // Order is compared as text, so "10" sorts before "2", and items with a null order come
        // first.
        homeTabConfig = homeTabConfig?.sortedBy { it.order }
        homeTabConfig?.forEach {
            // Items whose imageURL is null or does not start with "http" get local drawables
            // chosen by itemID. Unknown IDs keep their existing imageRes.
            if (it.imageURL?.startsWith("http") != true) {
                when (it.itemID) {
                    "menuHome" -> {
                        it.imageRes = R.drawable.zck_tab_icon
                        it.imageResSelected = R.drawable.zck_tab_icon_selected
                    }

                    "menuStudy" -> {
                        it.imageRes = R.drawable.study_tab_icon
                        it.imageResSelected = R.drawable.study_tab_icon_selected
                    }

                    "menuDiscover" -> {
                        it.imageRes = R.drawable.find_tab_icon
                        it.imageResSelected = R.drawable.find_tab_icon_selected
                    }

                    "menuLive" -> {
                        it.imageRes = R.drawable.live_tab_icon
                        it.imageResSelected = R.drawable.live_tab_icon_selected
                    }

                    "menuMy" -> {
                        it.imageRes = R.drawable.mine_tab_icon
                        it.imageResSelected = R.drawable.mine_tab_icon_selected
                    }

                }
            }
        }
    }
    /**
     * Each call builds a new client with 6-second connect, read and write timeouts.
     */
    private fun getDefaultOKHttpClient(): OkHttpClient  = let {
        return OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(6, TimeUnit.SECONDS)
            .writeTimeout(6, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Supplies the environment key that getConfig(key) uses to pick the per-environment value.
     */
    private fun getCurEnv(): String {
        return "prod";
    }
}
