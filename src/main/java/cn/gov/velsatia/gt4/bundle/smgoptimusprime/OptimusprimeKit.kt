package cn.gov.velsatia.gt4.bundle.smgoptimusprime

import android.app.Application
import cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.webdoor.WebDoorManager

/**
 * 调试工具入口
 */
object OptimusprimeKit {

    var application: Application? = null
        private set

    /** 是否显示调试入口 */
    var isShow = false
        private set

    var webDoorCallback: WebDoorManager.WebDoorCallback? = null
        private set

    @JvmStatic
    fun install(app: Application, isShow: Boolean) {
        application = app
        this.isShow = isShow
    }

    @JvmStatic
    fun setWebDoorCallback(callback: WebDoorManager.WebDoorCallback) {
        webDoorCallback = callback
    }
}
