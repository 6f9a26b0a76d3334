/*
 * Collects the IAppLifeCycle implementations that java.util.ServiceLoader finds, ranks them once
 * by their Priority annotation, and forwards each Application callback to all of them. register is
 * private and only called from init, so after the first access the list is fixed and every
 * dispatch method walks it in the same order.
 */
package com.app.baseframework.lifecycle

import android.app.Application
import android.content.res.Configuration
import cn.gov.velsatia.gt4.bundle.utils.api.LogUtil
import java.util.ServiceLoader

private const val TAG = "AppLifeCycleManager"
object AppLifeCycleManager {
    private val appLifeCycleList = mutableListOf<IAppLifeCycle>()

    init {
        // 利用SPI机制（java.util.ServiceLoader）实现自动注册
        val startTime = System.currentTimeMillis()
        LogUtil.d(TAG, "start loading AppLifeCyclePlugin")
        // ServiceLoader creates each implementation listed in the META-INF/services entry for
        // IAppLifeCycle, using its no-arg constructor.
        val serviceLoader = ServiceLoader.load(IAppLifeCycle::class.java)
        for (appLifeCycle in serviceLoader) {
            register(appLifeCycle)
        }
        sort()
        val totalTime = System.currentTimeMillis() - startTime
        LogUtil.d(TAG, "end loading AppLifeCyclePlugin. size:${appLifeCycleList.size}. Total time:$totalTime")
    }

    private fun sort() {
        // Ascending and stable, so @Priority(-1), an unannotated plugin (0) and @Priority(5) run
        // in that order, and equal priorities keep their load order.
        appLifeCycleList.sortWith { a, b -> getPriority(a).compareTo(getPriority(b)) }
    }

    private fun getPriority(appLifeCycle: IAppLifeCycle): Int {
        val clazz = appLifeCycle.javaClass
        // Only an annotation declared on the implementing class counts, and a missing one ranks as
        // 0.
        val annotation = clazz.getAnnotation(Priority::class.java) ?: return 0
        return annotation.value
    }

    private fun register(appLifeCycle: IAppLifeCycle) {
        appLifeCycleList.add(appLifeCycle)
    }

    @JvmStatic
    fun dispatchOnCreate(application: Application) {
        // A callback that throws ends the loop, so the plugins after it miss this event.
        for (appLifeCycle in appLifeCycleList) {
            appLifeCycle.onCreate(application)
        }
    }

    @JvmStatic
    fun dispatchOnLowMemory() {
        for (appLifeCycle in appLifeCycleList) {
            appLifeCycle.onLowMemory()
        }
    }

    @JvmStatic
    fun dispatchOnConfigurationChanged(newConfig: Configuration) {
        for (appLifeCycle in appLifeCycleList) {
            appLifeCycle.onConfigurationChanged(newConfig)
        }
    }

    @JvmStatic
    fun dispatchOnTerminate() {
        for (appLifeCycle in appLifeCycleList) {
            appLifeCycle.onTerminate()
        }
    }

    @JvmStatic
    fun dispatchLazyInit(application: Application) {
        for (appLifeCycle in appLifeCycleList) {
            appLifeCycle.lazyInit(application)
        }
    }

    @JvmStatic
    fun dispatchOnTrimMemory(level: Int) {
        for (appLifeCycle in appLifeCycleList) {
            appLifeCycle.onTrimMemory(level)
        }
    }
}
