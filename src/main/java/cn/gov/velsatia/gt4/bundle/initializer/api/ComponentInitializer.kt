/*
 * Discovers every AbsAppLifeCycle registered for ServiceLoader on first use of this object, wraps
 * each in a ProxyAppLifeCycle, sorts them by priority and then passes each application callback to
 * all of them in that order. Foreground and background events are not dispatched here; they reach
 * the proxies through the listener each one registers during dispatchOnPreInit, so that call must
 * come first.
 */
package cn.gov.velsatia.gt4.bundle.initializer.api

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import java.util.ServiceLoader

object ComponentInitializer {
    private val mComponents = mutableListOf<ProxyAppLifeCycle>()

    init {
        val currentTimeMillis = System.currentTimeMillis()
        Log.i(TAG, "initialize component start.")
        // A class without @Initializer makes the proxy constructor throw, which aborts this
        // initializer.
        ServiceLoader.load(AbsAppLifeCycle::class.java).forEach {
            register(it)
        }
        sort()
        Log.i(
            TAG,
            "Initialize component complete. number of components :${mComponents.size},total cost time:${System.currentTimeMillis() - currentTimeMillis}"
        )
    }

    @JvmStatic
    fun dispatchOnPreInit(application: Application) {
        mComponents.forEach {
            it.onPreInit(application)
        }
    }

    @JvmStatic
    fun dispatchOnLazyInit(application: Application) {
        mComponents.forEach {
            it.onLazyInit(application)
        }
    }

    @JvmStatic
    fun dispatchOnLowMemory() {
        mComponents.forEach {
            it.onLowMemory()
        }
    }

    @JvmStatic
    fun dispatchOnConfigurationChanged(newConfig: Configuration) {
        mComponents.forEach {
            it.onConfigurationChanged(newConfig)
        }
    }

    @JvmStatic
    fun dispatchOnTerminate() {
        mComponents.forEach {
            it.onTerminate()
        }
    }

    @JvmStatic
    fun dispatchOnTrimMemory(level: Int) {
        mComponents.forEach {
            it.onTrimMemory(level)
        }
    }


    private fun sort() {
        // The sort is ascending and stable: priorities 5, MIN_VALUE and 0 run as MIN_VALUE, 0, 5,
        // and equal priorities keep ServiceLoader order.
        mComponents.sortBy {
            it.priority
        }
    }

    private fun register(appLifeCycle: AbsAppLifeCycle) {
        mComponents.add(ProxyAppLifeCycle(appLifeCycle))
    }
}
