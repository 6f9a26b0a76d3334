/*
 * Hooks the data storage bundle into app start-up. Its only work is in onPreInit, which
 * initializes storage with the Application, and every other lifecycle callback is left empty.
 */
package cn.gov.velsatia.gt4.bundle.datastorage.internal

import android.app.Application
import android.content.res.Configuration

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.initializer.api.AbsAppLifeCycle
import cn.gov.velsatia.gt4.bundle.initializer.api.Initializer

@Initializer(componentName = "DataStorage", priority = Integer.MIN_VALUE)
class DataStorageAppLifeCycleImpl : AbsAppLifeCycle() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        // do nothing
    }

    override fun onLowMemory() {
        // do nothing
    }

    override fun onTrimMemory(level: Int) {
        // do nothing
    }

    override fun onTerminate() {
        // do nothing
    }

    override fun onPreInit(application: Application) {
        // Passes the Application as the Context, so the storage directory is resolved from the
        // application.
        DataStorageUtils.init(application)
    }

    override fun onLazyInit(application: Application) {
        // do nothing
    }

}
