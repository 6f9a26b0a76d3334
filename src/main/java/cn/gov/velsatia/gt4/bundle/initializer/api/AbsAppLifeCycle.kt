/*
 * Defines the callbacks a component implements to follow the application lifecycle; only the two
 * init steps are required and the rest do nothing by default. Implementations are found through
 * ServiceLoader and need an @Initializer annotation.
 */
package cn.gov.velsatia.gt4.bundle.initializer.api

import android.app.Application
import android.content.res.Configuration

/**
 * The lifecycle of your component.
 */
abstract class AbsAppLifeCycle {


    abstract fun onPreInit(application: Application)


    abstract fun onLazyInit(application: Application)


    /**
     * @see android.app.Application.onTerminate
     */
    open fun onTerminate() {}


    /**
     * @see android.app.Application.onLowMemory
     */
    open fun onLowMemory() {}


    /**
     * @see android.app.Application.onTrimMemory
     */
    open fun onTrimMemory(level: Int) {}


    /**
     * @see android.app.Application.onConfigurationChanged
     */
    open fun onConfigurationChanged(newConfig: Configuration) {}


    open fun onBackground() {}

    open fun onForeground() {}
}
