/*
 * Forwards the Android application lifecycle callbacks to ComponentInitializer, so that registered
 * components receive trim-memory, configuration, low-memory and terminate events. onCreate
 * publishes the instance in the static app field and registers a NetConnectReceiver for
 * connectivity broadcasts. preInit and lazyInit are never called here, so a subclass has to invoke
 * them at the point it chooses.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.base

import android.app.Application
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager

import cn.gov.velsatia.gt4.bundle.initializer.api.ComponentInitializer
import cn.gov.velsatia.gt4.bundle.middleware.api.receiver.NetConnectReceiver

/**
 * @Description 参考 GT4 应用框架,提供生命周期统一分发，建议接入应用，注意周期接口分发逻辑处理。
 */
open class BaseApplication : Application() {

    companion object{
        @JvmStatic
        var app: BaseApplication? = null
    }

    protected fun preInit() {
        ComponentInitializer.dispatchOnPreInit(this)
    }

    protected fun lazyInit() {
        ComponentInitializer.dispatchOnLazyInit(this)
    }

    override fun onCreate() {
        super.onCreate()
        // app stays null until onCreate runs, so any reads before that see null.
        app = this
        //注册网络状态监听
        registerReceiver(NetConnectReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        ComponentInitializer.dispatchOnTrimMemory(level)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ComponentInitializer.dispatchOnConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ComponentInitializer.dispatchOnLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        ComponentInitializer.dispatchOnTerminate()
    }

}
