/*
 * Hosts web pages in a GTWebView and passes native events to them through callJsFun. A network
 * change becomes onNetworkStatusChange with a JSON status, and an app foreground or background
 * switch becomes onResume or onPause. A loss of window focus that lasts three seconds becomes
 * multiwindow. Before the base onCreate runs, the url from the intent extras drives syncCookie,
 * which writes cookies to the WebView CookieManager according to the build flavor. loadUrl
 * installs a file chooser whose menu is built from the accepted MIME types, and listeners
 * registered in onCreate are removed in onDestroy.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.base

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView

import cn.gov.velsatia.gt4.bundle.middleware.api.cookie.CookieUtils
import cn.gov.velsatia.gt4.bundle.middleware.api.location.LocationInfoUtils
import cn.gov.velsatia.gt4.bundle.middleware.api.receiver.NetConnectReceiver
import cn.gov.velsatia.gt4.bundle.middleware.api.utils.NetState
import cn.gov.velsatia.gt4.bundle.middleware.internal.AppLifeCycleCallback
import cn.gov.velsatia.gt4.bundle.middleware.internal.MiddlewareAppLifeCycleImpl
import cn.gov.velsatia.gt4.bundle.middleware.internal.utils.PhotoManage
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil
import cn.gov.velsatia.gt4.bundle.webview.api.AndroidBug5497Workaround
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.ChooseItemDialog
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.ChooseManager
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.ChooseDialogDismissListener
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.ChooseItemClickListener
import cn.gov.velsatia.gt4.bundle.webview.api.webview.GTWebView
import cn.gov.velsatia.gt4.bundle.webview.api.webview.IWebViewCallBack
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebActivity
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebEvent

class GTWebActivity : WebActivity(), IWebViewCallBack {

    companion object {
        //UAString
        var USERAGENT = "gt4/taxapp"
    }
    // 当进入后台时为true，当进入前台是为false
    private var isBackground = false

    /*********************************选择文件***********************/
    internal var isDialogItemClick = false// 文件选择对话框是否点击了选项
    val photoManage = PhotoManage.newPhotoManage(this)

    /**
     * Posted with a delay from onWindowFocusChanged and cancelled there or in onDestroy, so it
     * only fires if focus stays lost for the whole delay.
     */
    private val multiwindowRunable = Runnable { callJsFun("multiwindow", "", null) }
    //network监听
    private val netConnectChangeListener = object: NetConnectReceiver.NetConnectChangeListener{
        // Runs on each connectivity change reported by NetConnectReceiver, and wraps the NetState
        // status string as a one-key JSON object under "status" before passing it to the page.
        override fun onChange() {
            val networkStatus = NetState.getNetWorkStatus(this@GTWebActivity)
            val map = mutableMapOf<String,String>()
            map["status"] = networkStatus
            callJsFun("onNetworkStatusChange", JsonUtil.getJsonStringByGson(map), null)
        }
    }
    //App生命周期监听
    private val appLifeCycleCallback = object : AppLifeCycleCallback{
        override fun onBackground(isBackground: Boolean) {
            // Stored so that onWindowFocusChanged can tell a real move to the background from a
            // focus loss while the app is still in front.
            this@GTWebActivity.isBackground = isBackground
            val jsFunName :String
            if (isBackground){
                jsFunName = "onPause"
            } else{
                jsFunName =  "onResume"
            }
            callJsFun(jsFunName, "", null)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        //设置全局cookie
        intent?.extras?.let {
            it.getString("url")?.let {url ->
                if (url.isNotEmpty()){
                    syncCookie(url,this)
                }
            }
        }
        // Cookies are written before super.onCreate so they are already in the CookieManager when
        // the base class sets up the page.
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)

        MiddlewareAppLifeCycleImpl.appLifeCycleCallback.add(appLifeCycleCallback)
        //注册网络状态监听
        NetConnectReceiver.registerNetConnectChangeListener(netConnectChangeListener)
    }

    /**
     * 判断是否是应用在前台
     * @param activity
     * @return 栈顶Activity是否属于本应用
     */
    private fun checkMyPackageName(activity: Activity): Boolean {
        // Asks for the single most recent task and compares the package of its top activity with
        // ours. Any exception, such as an empty task list or a null top activity, falls through to
        // the default of true.
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        try {
            val runningTaskInfos = am.getRunningTasks(1)
            val cn = runningTaskInfos.get(0).topActivity
            val packName = activity.packageName
            return (packName == cn!!.packageName)
        } catch (e: Exception) {
        }

        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Every focus change first cancels a pending multiwindow notice, so regaining focus within
        // the delay suppresses it.
        window.decorView.removeCallbacks(multiwindowRunable)

        if (!hasFocus) {
            val isInFront = checkMyPackageName(this)
            // Example: losing focus while isBackground is false posts the notice. Losing focus
            // with isBackground true and our task on top posts nothing, because the page has
            // already received onPause.
            if (!isInFront || !isBackground) {
                window.decorView.postDelayed(multiwindowRunable, 3000L)
            }
        }
    }

    fun syncCookie(url: String, context: Context) {
        // The sync manager is created before CookieManager is used, and the sync at the end
        // flushes the cookies written in between.
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // The stored session cookie is copied only when it is present, while the app marker cookie
        // below is written on every call.
        if (CookieUtils.getCurrentCookie().isNotEmpty()) {
            setCookie(cookieManager, url, CookieUtils.getCurrentCookie())
        }
        setCookie(cookieManager, url, "X-APP-INFO=APP")
        CookieSyncManager.getInstance().sync()
    }

    private fun setCookie(cookieManager: CookieManager, url: String, cookieValue: String) {

        // Only http and https URLs are handled; any other scheme leaves the cookie store
        // untouched.
        if (URLUtil.isNetworkUrl(url)) {
            val webUrl: Uri = Uri.parse(url)
            val urlHost: String? = webUrl.host

            // Flavors other than the four listed fall through the when without setting any cookie.
            when (LocationInfoUtils.flavor) {
                // 灰度环境和生产环境cookie设置
                "pre", "prod" -> {
                    // In pre and prod the cookie is scoped to the parent domain with a leading
                    // dot, so every subdomain receives it, but only when the page host belongs to
                    // that domain.
                    if (urlHost?.contains("velsatia.gov.cn") == true) {
                        cookieManager.setCookie(webUrl.scheme + "://.velsatia.gov.cn", cookieValue)
                    }
                }
                // 测试，开发环境cookie设置
                "innerTest", "cloudTest" -> {
                    // The test flavors set the cookie on two fixed parent domains whatever the
                    // page host is, and pages that WebEvent reports as app pages also get it on
                    // their exact host.
                    cookieManager.setCookie(webUrl.scheme + "://.velsatia.gov.cn", cookieValue)
                    cookieManager.setCookie(webUrl.scheme + "://.tax.cn", cookieValue)
                    if (WebEvent.getInstance().isAppPage(url)) {
                        cookieManager.setCookie(webUrl.scheme + "://" + urlHost, cookieValue)
                    }
                }
            }
        }
    }


    override fun loadUrl(webView: GTWebView) {
        this.webUtil?.setCanRequestPermission(false)
        // One list is reused across chooser calls and cleared at the start of each call, so menu
        // items never pile up between uploads.
        val items = ArrayList<ChooseItemBean>()
        this.webUtil?.customWebChromeClient?.setFileChooserListener  { webview, filePathCallback, fileChooserParams ->
            //这里要注意，每次调用是要重置从dialog点击还是直接返回的这个变量的
            this.isDialogItemClick = false
            //这里可以根据前端传过来的窗口类型设置菜单
            items.clear()
            // acceptTypes joins every type that is examined. If the result is blank, for example
            // from an empty array or a single empty type, all three options are offered.
            var acceptTypes = ""
            var isNeedFile = false
            for (acceptType in fileChooserParams.acceptTypes) {
                acceptTypes += acceptType
                // 判断是否需要显示文件
                when {
                    acceptType.startsWith("image/") -> {
                        items.add(ChooseItemBean("相册", "", "photo", ""))
                        items.add(ChooseItemBean("拍照", "", "camera", ""))
                        items.add(ChooseItemBean("文件", "", "file", ""))
                        break
                    }
                    acceptType.startsWith("video/") -> {
                        items.add(ChooseItemBean("相册", "", "photo", ""))
                        items.add(ChooseItemBean("文件", "", "file", ""))
                        break
                    }
                    acceptType.startsWith("application") -> {
                        if (!isNeedFile) {
                            items.add(ChooseItemBean("文件", "", "file", ""))
                            isNeedFile = true
                        }
                    }
                }
            }
            // acceptTypes为空
            if (StringUtil.isBlank(acceptTypes)) {
                items.add(ChooseItemBean("相册", "", "photo", ""))
                items.add(ChooseItemBean("拍照", "", "camera", ""))
                items.add(ChooseItemBean("文件", "", "file", ""))
            }
            // The menu is handed to the dialog as a JSON string of the item beans.
            val dialog = ChooseItemDialog.newInstance(JsonUtil.getJsonStringByGson(items))
            dialog.dismissListener = object : ChooseDialogDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        //当前dialog dismiss时，如果不是点击item的，其他情况的取消都要取消之前上传图片的回调，以免无法进行下一次的上传
                        if (!isDialogItemClick) {
                            filePathCallback.onReceiveValue(null)
                        }
                    }
                }
            dialog.itemClickListener = object : ChooseItemClickListener {
                    override fun onClick(itemBean: ChooseItemBean) {
                        if (webUtil != null) {
                            // 当前dialog为item的点击，所以不会执行上面的dismiss里面的filePathCallback.onReceiveValue(null)
                            this@GTWebActivity.isDialogItemClick = true
                            // The WebView callback is stored in the base activity field so that
                            // the result of the chosen action can be returned through it.
                            this@GTWebActivity.mUploadCallbackAboveL = filePathCallback
                            val activity = this@GTWebActivity.activity
                            ChooseManager.doAction(activity,itemBean,this@GTWebActivity.webUtil!!)
                        }
                    }
                }
            dialog.show(supportFragmentManager, ChooseItemDialog::class.java.toString())
        }
        webView.requestFocus()
    }

    override fun configuratWebSetting(webSettings: WebSettings) {
        // Base class settings are applied first and then overridden here, and any WebViewConfig
        // from WebEvent is applied last, so it can undo any of them.
        super.configuratWebSetting(webSettings)
        //隐藏掉不显示的按钮
        onShowCloseBtn(false)
        //设置加入userAgent信息
        webSettings.userAgentString =
            webSettings.userAgentString + ";" + USERAGENT
        // Text zoom is fixed at 100 so the system font scale does not resize page text, and the
        // user agent above gains the app marker after a semicolon.
        webSettings.textZoom = 100
        // 关闭webview密码保存提醒，有了密码保存之后再次登录会自动输入原密码
        webSettings.savePassword = false

        // 设置webview的混合模式，不允许webview加载https里的http网络资源
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        //针对页面底层业务的覆盖
        if (WebEvent.getInstance().getWebViewConfig() != null) {
            WebEvent.getInstance().getWebViewConfig().configuratWebSetting(webSettings)
        }
    }

    /**
     * Does nothing when webUtil is null; with webUtil present, a null flag throws at the non-null
     * assertion.
     */
    fun setWebViewJS(isJsEnabled: Boolean?) {
        if (webUtil != null) {
            val webSettings: WebSettings = webUtil!!.getWebView().getSettings()
            webSettings.setJavaScriptEnabled(isJsEnabled!!)
        }
    }


    /**
     * Replies to a JS request through webUtil with an empty error payload, and is silently dropped
     * if webUtil is null; the overload below sends the error bean as JSON instead.
     */
    override fun sendToWebView(callbackId: String, type: String, result: String) {
        if (webUtil != null) {
            webUtil!!.sendMsgToJs(callbackId, type, result, "")
        }
    }

    override fun sendToWebView(
        callbackId: String,
        type: String,
        result: String,
        jsErrorBean: JsErrorBean
    ) {
        if (webUtil != null) {
            webUtil!!.sendMsgToJs(callbackId, type, result, JsonUtil.getJsonStringByGson(jsErrorBean))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the runnable stops a pending multiwindow call from reaching the page after the
        // activity is destroyed.
        window.decorView.removeCallbacks(multiwindowRunable);
        //注销网络状态监听
        NetConnectReceiver.unRegisterNetConnectChangeListener(netConnectChangeListener)
        //注销App生命周期监听
        MiddlewareAppLifeCycleImpl.appLifeCycleCallback.remove(appLifeCycleCallback)
    }

    override fun onProgressChange(view: View, webView: WebView, progress: Int): Boolean {
        return false
    }

}
