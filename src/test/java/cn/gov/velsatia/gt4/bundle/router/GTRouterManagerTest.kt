/*
 * Tests GTRouterManager over ARouter. Page routes start activities with extras and an enter
 * transition. Provider routes answer through GtAsyncCallback with the query as JSON. Results come
 * back through RouterArCallback or NavigatorService. Interceptors run in ascending priority until
 * one answers true or null. Registering in @Before and destroying ARouter in @After gives each
 * test a fresh setup.
 */
package cn.gov.velsatia.gt4.bundle.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.router.callback.RouteCallback
import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallback
import cn.gov.velsatia.gt4.bundle.router.routerfilter.define.IRouterInterceptor
import cn.gov.velsatia.gt4.bundle.router.routerfilter.imps.GtBaseRouterInterceptor
import cn.gov.velsatia.gt4.bundle.router.service.ActivityManagerImpl
import cn.gov.velsatia.gt4.bundle.router.service.NavigatorService

import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GTRouterManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val router = GTRouterManager.getInstance()

    @Before
    fun init() {
        router.register(true, app)
    }

    @After
    fun destroy() {
        ARouter.getInstance().destroy()
    }

    /**
     * Builds an interceptor that fits one router type, logs its priority and returns a fixed
     * answer. This lets tests see the order and which answers stop the chain.
     */
    private fun recorder(priority: Int, type: String, calls: MutableList<Int>, answer: Any?) =
        object : IRouterInterceptor(priority) {
            override fun fit(routerType: String) = routerType == type
            override fun doAction(context: Context, routerType: String, routerPath: String, requestcode: Int, callback: NavigationCallback?): Any? {
                calls.add(priority)
                return answer
            }
        }

    @Test
    fun pageRouteStartsItsActivityWithExtrasAndTransition() {
        val caller = Robolectric.buildActivity(RouterTestActivity::class.java).setup().get()
        assertTrue(router.openRouter(caller, "gt://app/routertest/page?flag=true&name=abc&entertype=fade") == true)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(RouterTestActivity::class.java.name, intent.component!!.className)
        assertEquals(true, intent.extras!!.get("flag"))
        assertEquals("abc", intent.getStringExtra("name"))
        assertEquals(R.anim.gtrouter_fade_in, shadowOf(caller).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun plainPathKeepsEveryValueAString() {
        // A plain path keeps "false" as a String extra.
        router.openRouter(app, "/routertest/page?flag=false")
        assertEquals("false", shadowOf(app).nextStartedActivity.extras!!.get("flag"))
    }

    @Test
    fun providerRouteAnswersWithTheQueryAsJson() {
        var answer: String? = null
        val callback = object : GtAsyncCallback {
            override fun callback(callbackId: String?, type: String?, data: String, error: String?) {
                answer = "$callbackId $type $data"
            }
        }
        // a stays the string "1". b decodes to valid JSON and is nested as an object. d, "{x", is
        // not valid JSON and stays a string.
        assertTrue(router.openRouter(app, "/routertest/provider?a=1&b=" + Uri.encode("{\"c\":2}") + "&d={x", "id1", "t", callback) == true)
        assertEquals("id1 t {\"a\":\"1\",\"b\":{\"c\":2},\"d\":\"{x\"}", answer)
    }

    @Test
    fun resultComesBackThroughRouterArCallback() {
        val caller = Robolectric.buildActivity(RouterTestActivity::class.java).setup().get()
        var result = ""
        // A request code routes the launch through startActivityForResult. The result arrives with
        // typeFrom TYPEPAGEROUTER, and RESULT_OK is -1.
        router.openRouter(caller, "/routertest/page", requestcode = 7, routerArCallback = object : RouterArCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, typeFrom: String) {
                result = "$requestCode $resultCode ${data?.getStringExtra("k")} $typeFrom"
            }
        })
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("k", "v"))
        assertEquals("7 -1 v TYPEPAGEROUTER", result)
    }

    @Test
    fun unknownPathGivesNoRoute() {
        // The base interceptor answers the string "no router" for an unknown path, and openRouter
        // then does not return true.
        assertEquals("no router", GtBaseRouterInterceptor(1).doAction(app, "GtBaseRouter", "/nowhere/page", -1, null))
        assertFalse(router.openRouter(app, "/nowhere/page") == true)
    }

    @Test
    fun interceptorsRunInAscendingPriority() {
        val calls = mutableListOf<Int>()
        // The interceptors are added as 30, 10, 20 and run as 10, 20, 30. Each returns false, so
        // every one runs.
        listOf(30, 10, 20).forEach { router.addInterceptor(recorder(it, "order", calls, false)) }
        router.openRouter(app, "/nowhere/page", routerType = "order")
        assertEquals(listOf(10, 20, 30), calls)
    }

    @Test
    fun trueOrNullEndsTheChainOtherAnswersPassItOn() {
        val calls = mutableListOf<Int>()
        // Type "answers": 1 returns "other" and passes on, 2 returns true and stops, so 3 never
        // runs. Type "null": 1 returns null and also ends the chain with true. Hence calls is [1,
        // 2, 1].
        router.addInterceptor(recorder(1, "answers", calls, "other"))
        router.addInterceptor(recorder(2, "answers", calls, true))
        router.addInterceptor(recorder(3, "answers", calls, false))
        router.addInterceptor(recorder(1, "null", calls, null))
        assertTrue(router.openRouter(app, "/nowhere/page", routerType = "answers"))
        assertTrue(router.openRouter(app, "/nowhere/page", routerType = "null"))
        assertEquals(listOf(1, 2, 1), calls)
    }

    @Test
    fun navigatorServiceHandsResultsToTheRouteCallback() {
        // The navigator launches from the top activity with request code 5. A result fed to its
        // activity manager reaches the RouteCallback, and RESULT_CANCELED is 0.
        val navigator = router.getRouter()
        assertTrue(navigator is NavigatorService)
        assertTrue(navigator!!.getActivityManager() is ActivityManagerImpl)
        val top = Robolectric.buildActivity(RouterTestActivity::class.java).setup().get()
        var result = ""
        navigator.build("/routertest/page").withRequestCode(5).navigator().startActivityForResult(object : RouteCallback<Any> {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                result = "$requestCode $resultCode"
            }
        })
        assertEquals(5, shadowOf(top).nextStartedActivityForResult.requestCode)
        navigator.getActivityManager().onActivityResult(top, 5, Activity.RESULT_CANCELED, null)
        assertEquals("5 0", result)
    }
}
