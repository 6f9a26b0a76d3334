/*
 * Wraps one discovered component so that each lifecycle callback is logged with the component's
 * name and how long it took. The name and priority are read from the class's @Initializer when the
 * proxy is built, and ComponentInitializer sorts on that priority. During onPreInit the proxy also
 * sets up AppLifeCycleHelper and registers itself as a listener, which is how onForeground and
 * onBackground later reach the wrapped component.
 */
package cn.gov.velsatia.gt4.bundle.initializer.api

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import cn.gov.velsatia.gt4.bundle.initializer.internal.AppLifeCycleHelper
import cn.gov.velsatia.gt4.bundle.initializer.internal.IForegroundBackgroundListener

/**
 * 组件初始化的代理类。在这里添加一些组件初始化时需要做的动作。如记录组件初始化的时间等。
 * 同时也隐藏了一些初始化需要的信息。让接入方更专注于业务
 * @param lifeCycle 真正的对象
 *
 */
internal class ProxyAppLifeCycle(private val lifeCycle: AbsAppLifeCycle) : AbsAppLifeCycle(),
    IForegroundBackgroundListener {

    private val initializer = lifeCycle.getInitializer()

    /**
     * 组件的名称
     */
    private val componentName = initializer.componentName


    internal val priority = initializer.priority

    /**
     * Logs before and after block. If block throws, the completion line is skipped and the
     * exception goes up to the dispatcher, so the remaining components are not called.
     */
    private fun invoke(methodName: String, block: () -> Unit) {

        val currentTimeMillis = System.currentTimeMillis()
        Log.i(TAG, "[$componentName] component invoke [$methodName] start.")

        block.invoke()

        Log.i(
            TAG,
            "[$componentName] component invoke [$methodName] complete" +
                    ",cost time:${System.currentTimeMillis() - currentTimeMillis}"
        )

    }


    /**
     * Runs for every component proxy, so AppLifeCycleHelper.init is reached once per component.
     */
    override fun onPreInit(application: Application) {

        //初始化前后台切换
        AppLifeCycleHelper.init(application)
        AppLifeCycleHelper.addListener(this)

        invoke("onPreInit") {
            lifeCycle.onPreInit(application)
        }

    }


    override fun onLazyInit(application: Application) {

        invoke("onLazyInit") {
            lifeCycle.onLazyInit(application)
        }


    }

    override fun onLowMemory() {
        // The base versions are empty, so these super calls add nothing beyond the wrapped call.
        super.onLowMemory()
        invoke("onLowMemory") {
            lifeCycle.onLowMemory()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        invoke("onConfigurationChanged") {
            lifeCycle.onConfigurationChanged(newConfig)
        }

    }

    override fun onTerminate() {
        super.onTerminate()
        invoke("onTerminate") {
            lifeCycle.onTerminate()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        invoke("onTrimMemory") {
            lifeCycle.onTrimMemory(level)
        }
    }

    override fun onForeground() {
        invoke("onForeground") {
            lifeCycle.onForeground()
        }
    }

    override fun onBackground() {
        invoke("onBackground") {
            lifeCycle.onBackground()
        }
    }


}
