/*
 * Checks Config inside the running app's resources: a URL from the config asset is parsed against
 * the host, and the home tabs are loaded from the file that URL names, or from the bundled file
 * when the config's URL is cleared.
 */
package cn.gov.velsatia.xxxs.config

import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.bean.HomeTabItemBean
import cn.gov.velsatia.xxxs.net.idleUntil
import cn.gov.velsatia.xxxs.net.standInHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = BaseApplication::class)
class ConfigTest {
    private lateinit var host: String

    @Before
    fun setUp() {
        host = standInHost()
        // The cached tab config is cleared so that each test loads the tabs again instead of
        // reusing an earlier result.
        Config.homeTabConfig = null
    }

    private fun homeTabs(): List<HomeTabItemBean> {
        var tabs: List<HomeTabItemBean>? = null
        Config.getHomeTabConfig { tabs = it }
        // The callback may run after asynchronous loading, so the test waits through idleUntil
        // until the tabs are set.
        idleUntil { tabs != null }
        return tabs!!
    }

    @Test
    fun configAndUrlsComeFromTheAsset() {
        assertEquals("http://127.0.0.1:18765", host)
        assertEquals("$host/app/dynamiclayout/XXDynamicLayoutData.json", Config.parseUrl(Config.getConfig("dynamiclayout_file_url")))
    }

    @Test
    fun homeTabsFromTheServerFileSorted() {
        val tabs = homeTabs()
        assertEquals(listOf("首页", "发现", "学习", "直播", "我的"), tabs.map { it.itemName })
        assertEquals("$host/new_mobile/dist/home", tabs[0].path)
        assertEquals(R.drawable.zck_tab_icon, tabs[0].imageRes)
    }

    @Test
    fun homeTabsFromTheBundledFileWithoutATabFileUrl() {
        val config = Config::class.java.getDeclaredField("config").apply { isAccessible = true }.get(Config) as JSONObject
        val file = config.getString("dynamiclayout_file_url")
        // The field edited here is the live config object, so the finally block puts the URL back
        // for later tests.
        try {
            config.put("dynamiclayout_file_url", "")
            assertEquals(listOf("首页", "学习", "发现", "直播", "我的"), homeTabs().map { it.itemName })
        } finally {
            config.put("dynamiclayout_file_url", file)
        }
    }
}
