/*
 * Robolectric tests of typed key-value storage and named stores, JSON conversion to beans, and
 * foreground/background reporting. Tests that touch storage or the lifecycle first run the
 * components' pre-init on the test application. The lifecycle test drives real activity lifecycles
 * and content URI notices. It pumps the main looper until the expected events arrive.
 */
package cn.gov.velsatia.gt4.bundle

import android.app.Activity
import android.os.Looper
import android.app.Application
import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.datastorage.internal.DataStorageManage
import cn.gov.velsatia.gt4.bundle.initializer.api.ComponentInitializer
import cn.gov.velsatia.gt4.bundle.initializer.internal.AppLifeCycleHelper
import cn.gov.velsatia.gt4.bundle.initializer.internal.AppLifecycleUri
import cn.gov.velsatia.gt4.bundle.initializer.internal.IForegroundBackgroundListener
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.xxxs.bean.HomeTabItemBean
import cn.gov.velsatia.xxxs.net.bean.UserInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** The registered DataStorage component sets up storage in preInit, as the Application runs it. */
    private fun preInit() = ComponentInitializer.dispatchOnPreInit(app)

    @Test
    fun storedValuesAreReadBackFromTheirFiles() {
        preInit()
        DataStorageUtils.putString("token", "t-1")
        DataStorageUtils.putInt("count", 3)
        DataStorageUtils.putLong("time", 1234567890123L)
        DataStorageUtils.putFloat("ratio", 0.5f)
        DataStorageUtils.putBoolean("gesture", true)
        DataStorageUtils.putStringSet("tabs", setOf("home", "my"))
        // The third argument names a separate store, "user", kept apart from the default one.
        DataStorageUtils.putString("name", "张三", "user")
        DataStorageUtils.putString("gone", "x")
        // A removed key must be absent, not just empty, as contains checks below.
        DataStorageUtils.remove("gone")

        // The manager is cleared before any read, so each value below must still be found after
        // this clear, and with its own type.
        DataStorageManage.instance.clear()

        assertEquals("t-1", DataStorageUtils.getString("token"))
        assertEquals(3, DataStorageUtils.getInt("count"))
        assertEquals(1234567890123L, DataStorageUtils.getLong("time"))
        assertEquals(0.5f, DataStorageUtils.getFloat("ratio"), 0f)
        assertTrue(DataStorageUtils.getBoolean("gesture"))
        assertEquals(setOf("home", "my"), DataStorageUtils.getStringSet("tabs"))
        assertFalse(DataStorageUtils.contains("gone"))
        assertEquals("张三", DataStorageUtils.getStoreString("name", "user"))
        // A key written to the "user" store is not visible in the default store.
        assertNull(DataStorageUtils.getString("name"))
        // storageIds lists only the named stores, here exactly "user"; the default store is not
        // among them.
        assertEquals(setOf("user"), DataStorageUtils.getStringSet(DataStorageManage.storageIds))
        // getAll returns the default store's entries with their stored types, so count comes back
        // as the Int 3.
        assertEquals(3, DataStorageUtils.getAll()!!["count"])

        // Clearing the named store must leave the default store's token intact.
        DataStorageUtils.clear("user")
        DataStorageManage.instance.clear()
        assertNull(DataStorageUtils.getStoreString("name", "user"))
        assertEquals("t-1", DataStorageUtils.getString("token"))
    }

    @Test
    fun sameKeyUnderTwoTypesKeepsBoth() {
        preInit()
        DataStorageUtils.putString("n", "1")
        // Same key, different type: the assertions expect both the string and the int to survive.
        DataStorageUtils.putInt("n", 2)
        assertEquals("1", DataStorageUtils.getString("n"))
        assertEquals(2, DataStorageUtils.getInt("n"))
        // The test expects remove to drop the string entry while the int entry stays.
        DataStorageUtils.remove("n")
        assertNull(DataStorageUtils.getString("n"))
        assertEquals(2, DataStorageUtils.getInt("n"))
    }

    @Test
    fun jsonArrayGivesBeansAndObjectGivesOne() {
        // For a JSON array getClazzByGson yields a List of beans, hence the unchecked cast; for an
        // object it yields one bean.
        @Suppress("UNCHECKED_CAST")
        val tabs = JsonUtil.getClazzByGson(
            """[{"itemID":"menuHome","itemName":"首页","order":"1","path":"/home"},{"itemID":"menuMy","itemName":"我的","order":"5"}]""",
            HomeTabItemBean::class.java
        ) as List<HomeTabItemBean>
        assertEquals(listOf("menuHome", "menuMy"), tabs.map { it.itemID })
        assertEquals("/home", tabs[0].path)

        val user: UserInfoBean? = JsonUtil.getClazzByGson(
            """{"userResp":{"userName":"zhangsan"}}""", UserInfoBean::class.java
        )
        // Serialising back must reproduce the input exactly, so no field absent from the input may
        // be written.
        assertEquals("""{"userResp":{"userName":"zhangsan"}}""", JsonUtil.getJsonStringByGson(user))
        assertEquals("b", JsonUtil.getString("""{"a":"b"}""", "a"))
        // Text that is not JSON gives an empty string rather than an exception.
        assertEquals("", JsonUtil.getString("not json", "a"))
    }

    @Test
    fun providerReportsForegroundThenBackground() {
        preInit()
        val events = mutableListOf<String>()
        // This listener records every notice; the test expects exactly one foreground and one
        // background from the activities.
        AppLifeCycleHelper.addListener(object : IForegroundBackgroundListener {
            override fun onForeground() { events += "foreground" }
            override fun onBackground() { events += "background" }
        })
        // Two listeners remove themselves while foreground is being dispatched; the recording
        // listener must still be notified exactly once.
        repeat(2) {
            AppLifeCycleHelper.addListener(object : IForegroundBackgroundListener {
                override fun onForeground() = AppLifeCycleHelper.removeListener(this)
                override fun onBackground() {}
            })
        }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        // setup drives the activity to resumed, which must report foreground.
        awaitEvents(events, 1)
        // A rotation: the screen pauses and stops, and its new instance starts and resumes.
        controller.pause()
        // The 100 ms sleep leaves time for any delayed check while the old screen is paused; no
        // background notice may come out of it.
        Thread.sleep(100)
        controller.stop().destroy()
        val rotated = Robolectric.buildActivity(Activity::class.java).setup()
        rotated.pause().stop()
        // Only after the new screen stops as well may background be reported, giving exactly two
        // events.
        awaitEvents(events, 2)
        assertEquals(listOf("foreground", "background"), events)
        assertFalse(AppLifeCycleHelper.isForeground)

        // Foreground and background notices both come before the main thread runs either.
        val uris = AppLifecycleUri.getInstance(app.packageName)
        // Notices on the lifecycle URIs are queued and delivered only when the main looper idles.
        app.contentResolver.notifyChange(uris.foregroundUri, null)
        app.contentResolver.notifyChange(uris.backgroundUri, null)
        shadowOf(Looper.getMainLooper()).idle()
        // Both notices are applied in order, so the final state is background.
        assertEquals(listOf("foreground", "background", "foreground", "background"), events)
        assertFalse(AppLifeCycleHelper.isForeground)
    }

    /**
     * Polls every 20 ms, advancing the main looper each time, until count events exist or 5
     * seconds pass. On timeout it returns quietly and the next assert fails.
     */
    private fun awaitEvents(events: List<String>, count: Int) {
        val end = System.currentTimeMillis() + 5000
        while (events.size < count && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
