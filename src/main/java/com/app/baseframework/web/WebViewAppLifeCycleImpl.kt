/*
 * Hooks the QbSdk web core into the app lifecycle: onCreate passes loader settings, and lazyInit
 * registers a download and install listener and then starts core setup. Every callback only logs,
 * and the memory, configuration and terminate hooks do nothing.
 */
package com.app.baseframework.web

import android.app.Application
import android.content.res.Configuration
import com.app.baseframework.lifecycle.IAppLifeCycle
import cn.gov.velsatia.gt4.bundle.utils.api.LogUtil
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import java.util.HashMap

class WebViewAppLifeCycleImpl : IAppLifeCycle {
    companion object {
        private const val TAG = "SMGWebView"
    }

    override fun onCreate(application: Application) {
        // QbSdk reads these keys; the values are Booleans, although the map allows any nullable
        // value.
        val map = HashMap<String, Any?>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        LogUtil.d(TAG, "x5 initTbsSettings")
    }

    override fun lazyInit(application: Application) {
        // The listener is set before initX5Environment, so download and install progress that
        // starts during init reaches the log.
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(stateCode: Int) {
                LogUtil.d(TAG, "x5 onDownloadFinish:$stateCode")
            }

            override fun onInstallFinish(stateCode: Int) {
                LogUtil.d(TAG, "x5 onInstallFinish:$stateCode")
            }

            override fun onDownloadProgress(progress: Int) {
                LogUtil.d(TAG, "x5 onDownloadProgress:$progress")
            }
        })
        LogUtil.d(TAG, "x5 lazyInit")
        QbSdk.initX5Environment(application, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                LogUtil.d(TAG, "x5 onCoreInitFinished")
            }

            override fun onViewInitFinished(isX5Core: Boolean) {
                LogUtil.d(TAG, "x5 onViewInitFinished:$isX5Core")
            }
        })
    }

    override fun onTrimMemory(level: Int) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
    }

    override fun onTerminate() {
    }
}
