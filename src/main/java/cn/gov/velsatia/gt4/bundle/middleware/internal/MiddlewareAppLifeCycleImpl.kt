/*
 * Sets up the middleware at start-up and follows foreground and background switches afterwards.
 * Pre-init registers chooser, notification and router interceptors; lazy init wipes data and exits
 * when the stored build flavor differs from the current one. Each switch goes to the registered
 * callbacks and, once openExtend turns renewal on, steers a main-looper loop that opens the
 * token-renewal route every ten minutes while the app is in front. All state sits in the
 * companion, shared process-wide.
 */
package cn.gov.velsatia.gt4.bundle.middleware.internal

import android.app.Application
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.eventbus.api.intercept.NotificationEventInterceptManager
import cn.gov.velsatia.gt4.bundle.initializer.api.AbsAppLifeCycle
import cn.gov.velsatia.gt4.bundle.initializer.api.Initializer
import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.middleware.api.location.LocationInfoUtils
import cn.gov.velsatia.gt4.bundle.middleware.internal.chooseInterceptor.ChooseCamera
import cn.gov.velsatia.gt4.bundle.middleware.internal.chooseInterceptor.ChooseFile
import cn.gov.velsatia.gt4.bundle.middleware.internal.chooseInterceptor.ChoosePhoto
import cn.gov.velsatia.gt4.bundle.middleware.internal.intercept.RouterHttpIntercept
import cn.gov.velsatia.gt4.bundle.middleware.internal.intercept.WebEventIntercept
import cn.gov.velsatia.gt4.bundle.middleware.internal.utils.DataCleanUtil
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.ChooseManager

import kotlin.system.exitProcess

/**
 * 中间件启动器
 */
@Initializer(componentName = "Middleware", priority = Int.MIN_VALUE)
internal class MiddlewareAppLifeCycleImpl : AbsAppLifeCycle() {

    override fun onPreInit(application: Application) {
        //WebView文件选择拦截器注册
        ChooseManager.addInterceptor(ChoosePhoto())
        ChooseManager.addInterceptor(ChooseCamera())
        ChooseManager.addInterceptor(ChooseFile())

        //通知事件拦截器注册
        NotificationEventInterceptManager.addIntercept(WebEventIntercept())

        //路由拦截器注册
        GTRouterManager.instance.addInterceptor(RouterHttpIntercept(10006))
    }

    override fun onLazyInit(application: Application) {
        // 环境变化，清理数据
        cleanDataWhenEnvChanged(application)
    }

    /**
     * Callbacks hear false before the renewal check. With renewal on, the loop restarts only after
     * more than remainTime away: left at t=0 and back at t=90 s gives 90,000 > 60,000, so a tick
     * runs at once; back at t=30 s keeps the existing schedule.
     */
    override fun onForeground() {
        isBackground = false
        appLifeCycleCallback.forEach{
            it.onBackground(isBackground)
        }
        if (isOpenExtend){
            val now = System.currentTimeMillis()
            if (now - leaveTime > remainTime) {
                handler.removeCallbacks(runnable)
                handler.post(runnable)
            }
        }
    }

    override fun onBackground() {
        isBackground = true
        appLifeCycleCallback.forEach{
            it.onBackground(isBackground)
        }
        if (isOpenExtend){
            // Recorded only while renewal is on, so time away that began before openExtend is
            // measured from an older stamp or from 0.
            leaveTime = System.currentTimeMillis()
        }
    }

    override fun onTerminate() {

    }

    override fun onLowMemory() {

    }

    override fun onTrimMemory(level: Int) {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {

    }



    /**
     * No stored flavor: the current one is saved. Same flavor: nothing happens. Different: app
     * data is cleared and the process exits with status 0, without the new flavor being stored
     * here.
     */
    private fun cleanDataWhenEnvChanged(application: Application) {
        val envStorage = DataStorageUtils.getString("FlavorKey")
        if (envStorage == null) {
            DataStorageUtils.putString("FlavorKey", LocationInfoUtils.flavor)
        } else if (LocationInfoUtils.flavor != envStorage) {
            DataCleanUtil.cleanApplicationData(application)
            exitProcess(0)
        }
    }


    companion object {
        private var isOpenExtend: Boolean = false
        private var leaveTime: Long = 0
        private var isBackground: Boolean = false
        val appLifeCycleCallback = mutableListOf<AppLifeCycleCallback>()
        private val remainTime = 60 * 1000L
        private val loopTime = 10 * 60 * 1000L
        val handler = Handler(Looper.getMainLooper())
        // 前台时按loopTime周期续期访问令牌，进入后台超过remainTime后停止
        private val runnable = object : Runnable {
            override fun run() {
                // Away longer than remainTime ends the loop, e.g. leaving 5 min before this tick
                // gives 300,000 > 60,000; otherwise it waits another loopTime without renewing.
                if (isBackground) {
                    val now = System.currentTimeMillis()
                    if (now - leaveTime > remainTime) {
                        handler.removeCallbacks(this)
                        return
                    }
                    handler.postDelayed(this, loopTime)
                } else {
                    val app = BaseApplication.app
                    if (app != null) {
                        GTRouterManager.instance.openRouter(
                            app.applicationContext,
                            "gt4://taxapp/tpass/extendAccessToken",
                            gtAsyncCallback = object : GtAsyncCallback {
                                // The response is ignored, so the ten-minute pace holds whether
                                // renewal succeeds or fails.
                                override fun callback(
                                    callbackId: String?,
                                    type: String?,
                                    data: String,
                                    error: String?
                                ) {

                                }
                            }
                        )
                    }
                    handler.postDelayed(this, loopTime)
                }
            }
        }

        /**
         * The first tick runs at once rather than after loopTime; removing pending callbacks first
         * means calling this twice still leaves one loop, as in onForeground.
         */
        fun openExtend() {
            isOpenExtend = true
            handler.removeCallbacks(runnable)
            handler.post(runnable)
        }

        /**
         * With the flag off, onForeground no longer re-posts, so the loop stays stopped until
         * openExtend.
         */
        fun closeExtend() {
            isOpenExtend = false
            handler.removeCallbacks(runnable)
        }
    }

}
