package com.talvonia.smgrouter

import android.net.Uri

import com.alibaba.android.arouter.launcher.ARouter

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SMGRouterManagerTest {

    @Before
    fun init() {
        ARouter.openDebug()
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun destroy() {
        ARouter.getInstance().destroy()
    }

    @Test
    fun schemesBuildTheirPostcards() {
        val web = SMGRouterManager.instance.onAction(Uri.parse("https://host/a?x=1&entertype=popup"))!!
        assertEquals("/common/smgwebview", web.path)
        assertEquals("https://host/a?x=1&entertype=popup", web.extras.getString("url"))
        assertEquals("1", web.extras.getString("x"))
        assertEquals(R.anim.popup_enter, web.enterAnim)
        assertEquals("https://host", SMGRouterManager.instance.onAction(Uri.parse("https://host"))!!.extras.getString("url"))
        assertEquals("/common/smgweex", SMGRouterManager.instance.onAction(Uri.parse("smgweex://w/page"))!!.path)
        assertEquals("/page/about", SMGRouterManager.instance.onAction(Uri.parse("smgactivity://app/page/about"))!!.path)
    }
}
