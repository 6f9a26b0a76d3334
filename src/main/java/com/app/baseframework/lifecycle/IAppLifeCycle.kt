/*
 * Contract each plugin implements to receive the Application callbacks, including lazyInit, that
 * AppLifeCycleManager forwards in priority order.
 */
package com.app.baseframework.lifecycle

import android.app.Application
import android.content.res.Configuration

/**
 * @Description : Application生命周期回调
 */
interface IAppLifeCycle {

    fun onCreate(application: Application)

    fun onLowMemory()

    fun onConfigurationChanged(newConfig: Configuration)

    fun onTerminate()

    fun lazyInit(application: Application)

    fun onTrimMemory(level: Int)
}
