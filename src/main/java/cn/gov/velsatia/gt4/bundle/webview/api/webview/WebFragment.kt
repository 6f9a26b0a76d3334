/*
 * Hosts a web page inside a fragment. onCreateView inflates the layout, builds a GTWebView and
 * wraps it in a WebUtil that is registered with WebUtilManage. It then applies settings, title,
 * orientation and URL from the arguments bundle. When the host activity implements
 * IWebViewEventListener, it takes over settings, URL loading, back handling and web-back handling;
 * otherwise the fragment's own open hooks do, and subclasses can override them. The
 * IHandleWebContentListener overrides drive the title bar, loading overlay and close/more buttons.
 * Lifecycle methods send onPageHide/onPageShow to the page, toggle JavaScript, and on destroy tear
 * down the WebView and unregister the WebUtil.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseFragment
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil
import cn.gov.velsatia.gt4.bundle.webview.R
import cn.gov.velsatia.gt4.bundle.webview.api.AndroidBug5497Workaround
import cn.gov.velsatia.gt4.bundle.webview.api.interfaces.ICallJsCallBack
import cn.gov.velsatia.gt4.bundle.webview.api.webview.view.LineProgressView

open class WebFragment: BaseFragment(), IHandleWebContentListener {

    /**
     * 自动添加标题
     */
    private var isAutoFillTitle = false
    @JvmField
    var webUtil: WebUtil? = null

    private var rootView: View? = null
    protected var webContainer: FrameLayout? = null
    private  var lineProgressView: LineProgressView? = null
    /**
     * Counts onProgressChange calls since the overlay was last shown; while it is zero, the next
     * progress event shows the overlay again.
     */
    private var progressCount = 0

    /**
     * Holds the last title passed to setTitleBar.
     */
    private var curtitle: String = ""

    /**
     * Read only inside setTitleBar, so a change from onShowCloseBtn reaches the close button's
     * visibility on the next setTitleBar call.
     */
    private var isShowCloseBtnState =1 //关闭按钮状态 1显示，0不显示

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.webview_base_webview, container, false) as FrameLayout
        this.rootView = rootView
        val arguments = arguments
        if (arguments != null) {
            // Both flags default to false when the bundle lacks them.
            isAutoFillTitle = arguments.getBoolean("isAutoFillTitle", false)
            val inputmode = arguments.getBoolean("inputmode", false)
            if (inputmode) {
                AndroidBug5497Workaround.assistActivity(activity)
            }
        }
        webContainer = rootView.findViewById(R.id.webContainer)
        // The WebView is created in code and added to the inflated container, not inflated from
        // the layout.
        val webView = GTWebView(activity)
        webContainer!!.addView(webView)
        lineProgressView = rootView.findViewById(R.id.lineProgressView)
        if (arguments != null) {
            webUtil = WebUtil(activity, this, lineProgressView, webView, this, arguments.getBoolean("disableNativeJs",false), arguments.getBoolean("desktopMode",false))
        } else {
            webUtil = WebUtil(activity, this, lineProgressView, webView, this)
        }
        webUtil!!.init()
        // Stays in WebUtilManage's list until onDestroy removes it.
        WebUtilManage.add(webUtil!!)
        // Read once into a local, because the property getter re-checks the activity on every
        // access.
        val webViewEventListener = webViewEventListener
        if (webViewEventListener != null) {
            // When the activity implements the listener, only it configures settings, and this
            // fragment's configuratWebSetting override is never called.
            webViewEventListener.configuratWebSetting(webUtil!!.webSettings)
        } else {

            val settings = webUtil!!.webSettings
            this.configuratWebSetting(settings)
        }
        if (arguments != null) {
            val title = arguments.getString("title")
            if (StringUtil.isNotEmpty(title)) {
                title?.let { this.setTitleBar(it) }
            } else {
                // A missing or empty title hides the navigation content instead of showing a blank
                // bar.
                this.setNavigationContentViewVisibility(View.GONE)
            }
            if (StringUtil.isNotEmpty(arguments.getString("subTitle"))) {
                arguments.getString("subTitle")?.let { this.setTvSubTitleText(it) }
            }
            if (StringUtil.isNotEmpty(arguments.getString("screenOrientation"))) {
                val screenOrientation = arguments.getString("screenOrientation")
                // The string is parsed with toInt, so a non-numeric value throws
                // NumberFormatException.
                this.setScreenOrientation(screenOrientation!!.toInt())
            }
            val url = arguments.getString("url")
            // A loadUrl(webView, url) hook returning true means it loaded the page itself; on
            // false, the one-argument hook runs and then the url is loaded directly if it is
            // non-null. Without arguments, only the one-argument hook runs and no URL is loaded
            // here.
            if (webViewEventListener != null) {
                if (!webViewEventListener.loadUrl(webView, url)) {
                    webViewEventListener.loadUrl(webView)
                        url?.let { webView.loadUrl(it) }
                }
            } else {
                if (!loadUrl(webView, url)) {
                    loadUrl(webView)
                    url?.let { webView.loadUrl(it) }
                }
            }
        } else {
            if (webViewEventListener != null) {
                webViewEventListener.loadUrl(webView)
            } else {
                loadUrl(webView)
            }
        }

        return rootView



    }

    /**
     * Evaluates to null when the fragment is detached or the activity does not implement
     * IWebViewEventListener.
     */
    private val webViewEventListener: IWebViewEventListener?
        get() = if (activity is IWebViewEventListener) {
            activity as IWebViewEventListener
        } else null

    /**
     * 屏幕屏幕切换
     *
     * @param screenOrientation
     */

   private fun setScreenOrientation(screenOrientation: Int) {
        // 0 maps to portrait, 1 to landscape and 2 to unspecified; any other number forces
        // portrait. The inequality checks skip reassigning an orientation the activity already
        // has.
        when (screenOrientation) {
            0 -> if (activity!!.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            1 -> if (activity!!.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            2 -> if (activity!!.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            else -> activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Each call re-registers the left and close button listeners and recomputes close-button
     * visibility from isShowCloseBtnState.
     */
    open fun setTitleBar(title: String) {
        this.curtitle = title
        this.setNavigationContentViewVisibility(View.VISIBLE)
        val tvTitle = this.getTvTitleView()
        tvTitle?.text = title
        //显示回退按钮（webview默认回退）
        this.getIvLeftView()?.setOnClickListener { v->
            if (this.webUtil != null) {
                val webView = webUtil!!.webView
                if (webView != null) {
                    // Steps back through WebView history while there is some; only on the first
                    // page does the left button leave through onBack.
                    if (webView!!.canGoBack()) {
                        onWebGoBack()
                       return@setOnClickListener
                    }
                }
            }
            onBack()
        }
        var isCloseShow = true
        if (this.isShowCloseBtnState == 1) {
            isCloseShow = true
        } else {
            isCloseShow = false
        }
        val ivCloseView = this.getIvCloseView()
        ivCloseView?.setOnClickListener{ v ->
            onBack()
        }
        if (ivCloseView != null) {
            ivCloseView.visibility = if (isCloseShow) View.VISIBLE else View.GONE
            if (this.webUtil != null) {
                // Hands the close view and its visibility flag to WebUtil along with the chrome
                // client setup.
                this.webUtil!!.setWebChromeClient(ivCloseView, isCloseShow)
            }
        }
    }

    /**
     * 在初始化webview完成后，会有一次回调
     *
     * @param webSettings
     */
    open fun configuratWebSetting(webSettings: WebSettings) {
        // This is the default used only when the activity is not an IWebViewEventListener; it
        // defers to the global WebEvent config when one is set.
        if (WebEvent.getInstance().getWebViewConfig() != null) {
            WebEvent.getInstance().getWebViewConfig().configuratWebSetting(webSettings)
        }
    }

    /**
     * 重新加载当前页面
     */
    open fun onReload() {
        if (this.webUtil != null && this.webUtil!!.webView != null) {
            this.webUtil!!.webView.reload()
        }
    }

    /**
     * 控制是否显示导航栏
     *
     * @param bHidden
     */
    override fun onChangeTitleBarHidden(bHidden: Boolean) {
        this.setNavigationContentViewVisibility(if (bHidden) View.VISIBLE else View.GONE)
    }

    override fun onAutoChangeTitleContent(content: String) {
        // Only applies when the isAutoFillTitle argument was true, and ignores empty content.
        if (isAutoFillTitle && StringUtil.isNotEmpty(content)) {
            setTitleBar(content)
        }
    }

    /**
     * 修改导航栏标题内容
     *
     * @param content
     */
    override fun onChangeTitleContent(content: String) {
        curtitle = content
        this.setTitleBar(content)
    }

    /**
     * 是否添加默认更多按钮
     *
     * @return 默认false
     */
    override fun isAddDefaultMoreBtn(): Boolean {
        return false
    }

    /**
     * Hook for subclasses: return true to take over loading the url. The default false lets
     * onCreateView load it.
     */
    open fun loadUrl(webView: WebView?, url: String?): Boolean {
        return false
    }

    /**
     * 加载地址后的回调接口
     *
     * @param webView
     */
    open fun loadUrl(webView: WebView?) {

    }

    private fun onBack() {

        // An onBackEvent returning true consumes the back action; false falls through to
        // setupExitDefaultAnimation, which finishes the activity.
        if (webViewEventListener != null) {
            if (!webViewEventListener!!.onBackEvent()) {
                setupExitDefaultAnimation(activity)
            }
        } else {
            if (!onBackEvent()) {
                setupExitDefaultAnimation(activity)
            }
        }
    }

    open fun onBackEvent(): Boolean {
        return false
    }

    open fun setupExitDefaultAnimation(activity: Activity?) {
        // Throws if the fragment is no longer attached to an activity.
        activity!!.finishAfterTransition()
    }

    private fun onWebGoBack() {

        // Same pattern as onBack: a true result from onWebGoBackEvent suppresses the default
        // WebView.goBack().
        if (webViewEventListener != null) {
            if (!webViewEventListener!!.onWebGoBackEvent()) {
                webUtil?.webView?.goBack()
            }
        } else {
            if (!onWebGoBackEvent()) {
                webUtil?.webView?.goBack()
            }
        }
    }

    open fun onWebGoBackEvent(): Boolean {
        return false
    }

    override fun onProgressChange(defaultProgressView: View, view: WebView, newProgress: Int): Boolean {
        val rl_loading = rootView!!.findViewById<ViewGroup>(R.id.rl_loading)!!
        // Example: progress 10, 60, 100 gives counts 0, 1, 2. The overlay is shown at count 0,
        // then hidden at 100 with the count reset to 0, so the next load shows it again. If the
        // overlay is already gone at 100, the count is not reset.
        if (progressCount == 0) {
            onShowWaitingView(true)
        }
        progressCount++
        if (newProgress == 100) {
            if (rl_loading.visibility == View.VISIBLE) {
                rl_loading.visibility = View.GONE
                progressCount = 0
            }
        }
        // Also forwards every progress value to a hosting WebActivity.
        if (activity is WebActivity) {
            val webActivity = activity as WebActivity
            webActivity.onProgressChange(defaultProgressView, view, newProgress)
        }
        return true
    }

    override fun onShowWaitingView(isShow: Boolean) {
        val rl_loading = rootView!!.findViewById<ViewGroup>(R.id.rl_loading)!!
        if (isShow) {
            if (rl_loading.visibility != View.VISIBLE) {
                rl_loading.visibility = View.VISIBLE
            }
            // Content is refreshed each time the overlay is shown, not only when it first appears.
            setWaitingView(rl_loading)
        } else {
            if (rl_loading.visibility != View.GONE) {
                rl_loading.visibility = View.GONE
            }
        }
    }

    override fun onShowRightBtn(isShow: Boolean) {
        if (this.getIvMoreView() == null) return
        if (isShow) {
            this.getIvMoreView()!!.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the button's space in the title bar, unlike GONE.
            this.getIvMoreView()!!.visibility = View.INVISIBLE
        }
    }

    override fun onShowCloseBtn(isShow: Boolean) {
        // The state is stored before the null checks, so a later setTitleBar still uses it when
        // WebUtil or its chrome client is not ready.
        isShowCloseBtnState = if (isShow) 1 else 0
        if (this.webUtil == null) return
        if (this.webUtil!!.customWebChromeClient == null) return
        this.webUtil!!.customWebChromeClient.controlCloseView(isShow)
    }

    open fun setProgressIsShow(isShow: Boolean) {
        if (this.webUtil != null) {
            if (this.webUtil!!.customWebChromeClient != null) {
                this.webUtil!!.customWebChromeClient.setShowProgress(isShow)
            }
        }
    }

    open fun callJsFun(funName: String?, data: String?, callJsCallBack: ICallJsCallBack?) {
        if (this.webUtil != null) {
            webUtil!!.callJsFun(funName, data, callJsCallBack)
        }
    }

    private fun setWaitingView(rl_loading: ViewGroup) {
        if (WebEvent.getInstance().getWattingViewDisplayListener() != null) {
            val view = WebEvent.getInstance().getWattingViewDisplayListener()
                .onWattingViewSetting(rl_loading)
            // The overlay's default children are replaced only when the global listener returns a
            // view.
            if (view != null) {
                rl_loading.removeAllViews()
                rl_loading.addView(view)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The page is told it is hidden before the WebView itself is paused.
        callJsFun("onPageHide", "", null)
        webUtil?.webView?.onPause()
    }

    override fun onResume() {

        // JavaScript is turned back on before resuming, because onStop may have disabled it
        // through WebEvent's flag, and the onPageShow call below needs it.
        webUtil?.webSettings?.setJavaScriptEnabled(true)
        super.onResume()
        webUtil?.webView?.onResume()
        callJsFun("onPageShow", "", null)
    }

    override fun onStop() {
        // While stopped, JavaScript follows the global WebEvent flag.
        webUtil?.webSettings?.setJavaScriptEnabled(WebEvent.getInstance().isJSEnabledTag())
        super.onStop()
    }


    override fun onDestroy() {

        if (webUtil != null) {
            if (webUtil!!.webView != null) {
                // Loading is stopped and the view detached from its container before destroy().
                webUtil!!.webView.stopLoading()
                webUtil!!.webView.removeAllViews()
                webContainer?.removeAllViews()
                webUtil!!.webView.destroy()
            }
            // Unregistered even when the WebView is null, so the list does not keep the WebUtil
            // alive.
            WebUtilManage.remove(webUtil!!)
        }
        super.onDestroy()
    }


}
