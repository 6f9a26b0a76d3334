/*
 * Sets up the application process: on creation it registers an activity counter that tracks
 * foreground state and calls UserManager.startSecurityVerify whenever the app comes to the front,
 * then sets up routing, permissions, HTTP, scan handling, a route-rewriting interceptor, audio
 * playback and web view settings in a fixed order. Scan results and router paths pass through the
 * interceptors registered here before GTRouterManager opens them. unSafeCheck runs proxy,
 * emulator, hook and root checks in turn; on the first hit it shows a toast through showSafeTip
 * and the process exits three seconds later, and if none hits it starts a repeating debugger
 * check. A permission-reason callback turns permission strings into Chinese names for a blocking
 * dialog. The companion's xxApplication holds the instance so static code can reach a Context.
 */
package cn.gov.velsatia.xxxs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Toast

import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebActivity
import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebFragment
import cn.gov.velsatia.gt4.bundle.net.api.GTHttp
import cn.gov.velsatia.gt4.bundle.net.api.GTHttpConfig
import cn.gov.velsatia.gt4.bundle.net.api.ssl.SSLSocketClient
import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionConfig
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionHandle
import cn.gov.velsatia.gt4.bundle.permission.api.TipInfo
import cn.gov.velsatia.gt4.bundle.permission.api.callback.ApplyReasonCallBack
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.router.routerfilter.define.IRouterInterceptor
import cn.gov.velsatia.gt4.bundle.smgoptimusprime.OptimusprimeKit
import cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv.ChangeEnvConfigManager
import cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv.bean.EnvConfigBean
import cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.webdoor.WebDoorManager
import cn.gov.velsatia.gt4.bundle.smgoptimusprime.widget.webview.MyInjectWebViewClient
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtAlertDialog
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import cn.gov.velsatia.gt4.bundle.webview.api.webview.GTCustomWebViewClient
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebEvent
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.net.interceptor.GlobalInterceptor
import cn.gov.velsatia.xxxs.util.SecurityUtil
import cn.gov.velsatia.xxxs.util.safety.RootUtil
import cn.gov.velsatia.xxxs.util.safety.debugger.DebuggerCheckUtil
import cn.gov.velsatia.xxxs.util.safety.hook.CheckHookUtil
import cn.gov.velsatia.xxxs.util.safety.simulator.EasyProtectorLib

import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.lzx.starrysky.StarrySkyInstall
import com.talvonia.bundle.scan.IScanResultManager
import com.talvonia.bundle.scan.define.IBaseScanInterceptor

import java.util.Timer
import java.util.TimerTask

import javax.net.ssl.X509TrustManager

import kotlin.system.exitProcess

import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONObject

/**
 * Callbacks, interceptors and user-agent suffixes are all installed in onCreate, so the static
 * helpers and checks here rely on onCreate having run first.
 */
class XxApplication : BaseApplication() {
    // 活动计数
    private var activityCount = 0

    // app是否切换到了前台运行
    var isForeground = true

    /**
     * 对app生命周期的监听 注册一个Application
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }
        override fun onActivityDestroyed(activity: Activity) { }
        override fun onActivityPaused(activity: Activity) { }
        override fun onActivityResumed(activity: Activity) { }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
        // activityCount is tested before the increment, so this branch runs only on a 0→1 change:
        // the first activity start of the process and every return from background. Because
        // isForeground starts as true, the first launch sets it to true again and still runs
        // startSecurityVerify.
        override fun onActivityStarted(activity: Activity) {
            // 从后台切回前台
            if (activityCount == 0) {
                // 执行切回前台的接口
                isForeground = true
                // 安全校验
                UserManager.startSecurityVerify()
            }
            activityCount++
        }

        // Each onActivityStarted is matched by an onActivityStopped, so the count equals the
        // number of started activities. When one activity opens another, the new one starts before
        // the old one stops, so the count goes 1→2→1 and never touches 0.
        override fun onActivityStopped(activity: Activity) {
            // 监听回退到后台
            activityCount--
            if (activityCount == 0) {
                // 执行退后台的接口
                isForeground = false
            }
        }
    }
    /**
     * Holds the repeating debugger-check timer so that a later unSafeCheck can cancel it before
     * scheduling a new one; null until all checks have passed at least once.
     */
    private var timer: Timer? = null

    companion object {
        /**
         * Makes the getter and setter static methods on XxApplication for Java callers.
         */
        @JvmStatic
        var xxApplication: XxApplication? = null

        /**
         * The no-argument Handler binds to the calling thread's Looper, so this must be called on
         * a thread that has one, such as the main thread. xxApplication!! throws if onCreate has
         * not set the instance yet. The toast uses Toast.LENGTH_LONG, and exitProcess(0) runs 3000
         * ms after the call.
         */
        fun showSafeTip(message: String) {
            val app = xxApplication!!
            GtToast.show(app, message, Toast.LENGTH_LONG)
            // 提示后3秒退出应用
            Handler().postDelayed(
                {
                    exitProcess(0)
                }, 3000
            )
        }
    }

    override fun onCreate() {
        // Set before super.onCreate so that code reached from the base class's onCreate can
        // already read xxApplication.
        xxApplication = this
        super.onCreate()
        // Registered before any activity starts, so activityCount sees every start and stop of the
        // process.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        //初始化路由
        GTRouterManager.getInstance().register(false, this)
        //前置初始化
        preInit()
        // 初始化权限库
        GtPermission.init(
            PermissionConfig().setShowTip(true)
                .setApplyReasonCallBack(createApplyReasonCallBack())
        )
        //网络初始化
        GTHttp.registerHttpConfig(
            GTHttpConfig(
                NetManager.getHost(),
                OkHttpClient.Builder()
                    .sslSocketFactory(
                        SSLSocketClient.getSSLSocketFactory(),
                        SSLSocketClient.getTrustManager()[0] as X509TrustManager
                    )
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .addInterceptor(GlobalInterceptor())
                    .build()
            )
        )
        // Scan results accepted by this interceptor go on to the router, so a scanned web address
        // opens as a routed page.
        IScanResultManager.getInstance()
            .addInterceptor(object : IBaseScanInterceptor {
                override fun fit(scanString: String?): Boolean {
                    return scanString?.startsWith("xxxs://") == true
                            || URLUtil.isNetworkUrl(scanString);
                }

                override fun doAction(context: Context?, scanString: String?) {
                    if (context != null && scanString != null) {
                        var url = scanString
                        val parse = Uri.parse(url)
                        if (URLUtil.isNetworkUrl(url)) {
                            if (!parse.queryParameterNames.contains("title")) {
                                url = if (url.indexOf("?") > 0) {
                                    url.substring(0, url.indexOf("?") + 1) +
                                            url.substring(
                                                url.indexOf("?") + 1,
                                                url.length
                                            ) + "&title=详情&isAutoFillTitle=true"
                                } else {
                                    "$url?title=详情&isAutoFillTitle=true"
                                }
                            }
                        }
                        GTRouterManager.getInstance().openRouter(context, url)
                    }
                }
            })
        //旧登录地址替换为新地址
        var map = linkedMapOf<String,String>()
       // Match/replace pairs are read from a JSON array literal into an insertion-ordered map. Any
       // exception is swallowed, which leaves the map with only the entries added so far; with an
       // empty map the interceptor below returns false for every path.
       try {
           var arr = JSONArray("[\n" +
                   "  {\n" +
                   "    \"matchText\": \"/mobile/dist/login?gotoUrl=\",\n" +
                   "    \"replaceText\": \"/new_mobile/dist/login?gotoUrl=\"\n" +
                   "  }\n" +
                   "]")
           val length = arr.length()
           for (i in 0..length) {
               arr.get(0).let{
                   val jo = JSONObject(it.toString())
                   val matchText = jo.getString("matchText")
                   val replaceText = jo.getString("replaceText")
                   map[matchText] = replaceText
               }
           }
       }catch (e:Exception){}
        // Built with 999, and fit returns true for every router type, so every openRouter call is
        // offered to this rewrite.
        GTRouterManager.getInstance().addInterceptor(object : IRouterInterceptor(999) {
            override fun fit(routerType: String): Boolean {
                return true
            }

            override fun doAction(
                context: Context,
                routerType: String,
                routerPath: String,
                requestCode: Int,
                callback: NavigationCallback?
            ): Any {
                // Keys are tried in insertion order, and the first key found anywhere in
                // routerPath wins; replace swaps every occurrence of it. Example:
                // ".../mobile/dist/login?gotoUrl=x" is reopened as
                // ".../new_mobile/dist/login?gotoUrl=x". The new path no longer contains the key,
                // because "/new_mobile" has an underscore, not a slash, before "mobile". So when
                // the reopened path passes through here again, this returns false.
                for (key in map.keys) {
                    if (routerPath.contains(key)) {
                        GTRouterManager.getInstance().openRouter(context, routerPath.replace(key,map[key]!!))
                        return true
                    }
                }
                return false
            }
        })
        // Turns on caching and notifications with notification type 1 for the StarrySky audio
        // library.
        StarrySkyInstall.init(this).setOpenCache(true).setNotificationSwitch(true).setNotificationType(1).apply()
        // 设置自定义WebViewClient
        WebEvent.getInstance().setClient(XxxsWebViewClient())
        // 本应用的页面来自配置的主机
        WebEvent.getInstance().setHosts(arrayListOf(Uri.parse(NetManager.getHost()).host))
        // 添加MAC地址
        GTWebActivity.USERAGENT += ";MAC/" + SecurityUtil.getMacAddress()
        // Each += appends to a static string, so every onCreate adds one ";MAC/..." suffix to the
        // GTWebActivity, GTWebFragment and XxxsWebFragment user agents.
        GTWebFragment.USERAGENT += ";MAC/" + SecurityUtil.getMacAddress()
        XxxsWebFragment.USERAGENT += ";MAC/" + SecurityUtil.getMacAddress()
    }
    /**
     * Checks run in a fixed order and stop at the first hit, which shows its tip and returns true.
     * The debugger timer starts only after all four checks pass, and then the result is false.
     */
    fun unSafeCheck() : Boolean {
                /*检查代理*/
                if (checkWifiProxy()) {
                    showSafeTip("当前应用不支持使用网络代理，请清除代理后再打开应用。")
                    return true
                }

                /*检查模拟器*/
                if (checkIsSimulator()) {
                    showSafeTip("当前应用不支持在模拟器下使用。")
                    return true
                }

                /*检查是否存在hook*/
                if (checkHookState()) {
                    showSafeTip("应用程序不允许使用hook， 请移除或禁用所有非官方的hook技术后再打开应用。")
                    return true
                }

                // Unlike the other checks, the root test has no private wrapper and receives this
                // Application directly as its Context.
                if (RootUtil.isRooted(this)) {
                    showSafeTip("检查到您当前设备可能已Root， 请移除Root权限后再打开应用。")
                    return true
                }

                /*检查是否被调试*/
                checkIsBeingDebugged()

            return false
    }
    /**
     * 检查代理
     */
    private fun checkWifiProxy() : Boolean {
        val proxyHost: String? = System.getProperty("http.proxyHost")
        val port: String? = System.getProperty("http.proxyPort")
        val proxyPort = if ((!TextUtils.isEmpty(port))) port!!.toInt() else 0
        if (!TextUtils.isEmpty(proxyHost) && proxyPort != 0) {
            return true
        }
        return false
    }

    /**
     * 检查是否模拟器
     */
    private fun checkIsSimulator() : Boolean{
        // Passes an empty callback lambda; only the Boolean result decides the outcome.
        if (EasyProtectorLib.checkIsRunningInEmulator(this) {
            }) {
            return true
        }
        return false
    }

    private fun checkIsBeingDebugged() {
        // Cancelling the previous timer keeps repeated unSafeCheck calls from leaving several
        // timers running.
        if (timer != null) {
            timer!!.cancel()
        }
        timer = Timer()

        // Fires at once (delay 0) and then every 3000 ms on the Timer's own background thread;
        // each run only posts the check to the main looper.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // The tip shows a toast and posts the exit, which need the main thread's looper.
                Handler(Looper.getMainLooper()).post { DebuggerCheckUtil.isBeingDebugged() }
            }
        }, 0, 3000)
    }

    private fun checkHookState() : Boolean {
        // Passes this Application to CheckHookUtil.isHook as the Context; true means a hook was
        // reported.
        if (CheckHookUtil.isHook(this)) {
            showSafeTip("应用程序不允许使用hook， 请移除或禁用所有非官方的hook技术后再打开应用。")
            return true
        }
        return false
    }


    private fun setOptConfig() {
        WebEvent.getInstance()
            .setClient(
                MyInjectWebViewClient(
                    GTCustomWebViewClient(),
                    "android;gt4/taxapp"
                )
            )
        //初始化sdk
        OptimusprimeKit.install(this, false)
        //设置webview放行回调
        OptimusprimeKit.setWebDoorCallback(MyDefaultWebDoorCallback())

        val domainList: MutableList<String> = arrayListOf()
        val webList: ArrayList<EnvConfigBean> = arrayListOf()

        val innerTest= HashMap<String, String>()
        val innerTestBean = EnvConfigBean()
        innerTestBean.envType="innerTest"
        innerTestBean.value=innerTest
        webList.add(innerTestBean)

        val pre= HashMap<String, String>()
        val preBean = EnvConfigBean()
        preBean.envType="pre"
        preBean.value=pre
        webList.add(preBean)

        val prod= HashMap<String, String>()
        val prodBean = EnvConfigBean()
        prodBean.envType="prod"
        prodBean.value=prod
        webList.add(prodBean)
        val currentDefaultEnv="prod"
        ChangeEnvConfigManager.initConfig(domainList,webList,currentDefaultEnv)

    }

    /**
     * Used by GtPermission to explain why permissions are needed. A TipInfo supplied by the caller
     * is shown as is; otherwise a default is built from the permission names.
     */
    private fun createApplyReasonCallBack(): ApplyReasonCallBack {
        return object : ApplyReasonCallBack {
            override fun onCallBack(
                context: Context,
                tipInfo: TipInfo?,
                permissions: Array<String>,
                handle: PermissionHandle
            ) {
                var info = tipInfo
                if (info == null) {
                    val title =
                        context.getString(R.string.app_name) + "缺少"
                    var content = ""
                    for (permission in permissions) {
                        val name = getPermissionName(permission)
                        // This contains check removes duplicate names, since READ_ and
                        // WRITE_EXTERNAL_STORAGE both map to 存储. Unknown permissions map to "",
                        // which every string contains, so they add nothing.
                        if (!content.contains(name)) {
                            content = "$content$name,"
                        }
                    }
                    content = content.removeSuffix(",")
                    // For CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE, content grows
                    // "相机," → "相机,存储,", loses the last comma to give "相机,存储", and ends as app name
                    // + "缺少相机,存储权限,请点击 "设置"-"权限"-打开所需权限。".
                    content = "${title}${content}权限,${"请点击 \"设置\"-\"权限\"-打开所需权限。"}"
                    info = TipInfo.Builder()
                        .setTitle("温馨提示")
                        .setCancel("取消")
                        .setContent(content)
                        .setEnsure("设置")
                        .build()
                }
                // toString on each TipInfo field yields the text "null" for any field that is
                // null.
                val dialog = GtAlertDialog(context).setTitle(info.title.toString())
                    .setContent(info.content.toString())
                    .setCancelText(info.cancel.toString())
                    .setConfirmText(info.ensure.toString())
                    .setIClickListener(object :
                        GtAlertDialog.IAlertDialogClickListener {
                        override fun iCancel() {
                            handle.cancel()
                        }

                        override fun iConfirm(editContent: String) {
                            handle.proceed()
                        }
                    })
                // Not cancelable, so the back key or a tap outside cannot close the dialog; the
                // user must choose, and cancel or confirm resolves the handle with cancel() or
                // proceed().
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    // 权限对应的中文名称
    fun getPermissionName(permission: String?): String {
        // Returns "" for null and for any permission not listed. createApplyReasonCallBack relies
        // on that empty result to skip unknown permissions.
        if (permission == null)
            return ""
        return when (permission) {
            "android.permission.READ_MEDIA_IMAGES" -> "图片和照片"
            "android.permission.READ_MEDIA_AUDIO" -> "音频文件"
            "android.permission.READ_MEDIA_VIDEO" -> "视频"
            "android.permission.RECORD_AUDIO" -> {
                "录音"
            }
            "android.permission.REQUEST_INSTALL_PACKAGES" -> {
                "安装"
            }
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" -> {
                "存储"
            }
            "android.permission.CAMERA" -> {
                "相机"
            }
            "android.permission.GET_ACCOUNTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS" -> {
                "联系人"
            }
            "android.permission.CALL_PHONE" -> {
                "拨打电话"
            }
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION" -> {
                "定位"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 自定义WebViewClient
     */
    class XxxsWebViewClient : GTCustomWebViewClient() {

        /**
         * Adds nothing to the base behavior; this client is the one installed through
         * WebEvent.setClient in onCreate.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        private fun readFileFromAssets(context: Context, fileName: String): String {
            val inputStream = context.assets.open(fileName)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer)
        }
    }
    /**
     * Opens the URL through the router using the application context rather than the context
     * passed in; when the app or the URL is null, nothing happens.
     */
    private class MyDefaultWebDoorCallback : WebDoorManager.WebDoorCallback {
        override fun overrideUrlLoading(context: Context, url: String?) {
            val app = BaseApplication.app
            if (app != null && url!=null) {
                GTRouterManager.getInstance().openRouter(app.applicationContext,url)
                return
            }
        }

    }

}
