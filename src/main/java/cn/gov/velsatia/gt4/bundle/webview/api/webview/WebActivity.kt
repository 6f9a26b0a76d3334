/*
 * Hosts a web page in a WebFragment, copying the launch extras into the fragment's arguments and
 * setting up the title bar's back, home, text and more buttons from those same extras. Title,
 * progress, waiting view, button visibility and web settings calls are passed straight to the
 * fragment. Back presses go first to a JavaScript handler the page may have registered, then to
 * WebView history, and last to finishing the activity. File chooser and permission flows each keep
 * a pending callback in a field, and the matching result method runs that callback once and clears
 * it.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast

import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil
import cn.gov.velsatia.gt4.bundle.webview.R
import cn.gov.velsatia.gt4.bundle.webview.api.bean.TitleActionBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.ChooseItemDialog
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.ChooseManager
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.ChooseItemClickListener
import cn.gov.velsatia.gt4.bundle.webview.api.interfaces.ICallJsCallBack

/**
 * Abstract, so only subclasses are launched. The companion keys name both the Intent extras read
 * in onCreate and the WebFragment argument keys they are copied to.
 */
abstract class WebActivity : BaseActivity(), IHandleWebContentListener, IWebViewEventListener {

    companion object {

        /**
         * When this extra is true, onCreate loads the bundled redirect.html asset and passes the
         * real url, encoded, as its redirectUrl parameter.
         */
        const val Key_Redirect = "redirect"
        const val Key_Url = "url"
        const val Key_Title = "title"
        const val Key_SubTitle = "subTitle"
        const val Key_Tips = "tips"
        const val Key_TextBtnInfo = "textBtnInfo"
        const val Key_MoreBtnInfo = "moreBtnInfo"
        const val Key_ScreenOrientation = "screenOrientation"
        const val Key_IsAutoFillTitle = "isAutoFillTitle" //自适应标题
        const val Key_ChooseJson = "chooseJson"
        const val Key_InputMode = "inputmode"//是否自动弹出软键盘
        const val Key_HomeBtnVisible = "homeBtnVisible"//是否显示Home键
        const val Key_DisableNativeJs = "disableNativeJs"//是否禁用特定native功能
        const val Key_BackBtnVisible = "backBtnVisible"//是否显示返回键 默认true
        const val Key_DesktopMode = "desktopMode"//是否启用桌面模式
        const val Key_ImmerseMode = "immerseMode"//是否启用沉浸式模式

        /**
         * Compared with resultCode, not requestCode, in onActivityResult. Any returning activity
         * that sets it makes the page's RegisertedJSTypePreviewBack function receive the
         * saveDataForPreview extra.
         */
        const val WebActivity_Result_Code_One = 0x1001 //结果码

        /**
         * FILE_CHOOSER_RESULT_CODE is matched against requestCode in onActivityResult.
         * PERMISSION_RESULT_CODE is passed to requestPermissions and matched in
         * onRequestPermissionsResult.
         */
        const val FILE_CHOOSER_RESULT_CODE = 0x276A
        const val PERMISSION_RESULT_CODE = 0x276B
    }

    /**
     * Assigned in onCreate. The webUtil getter and every forwarding method throw if they are
     * called before that.
     */
    private lateinit var webFragment: WebFragment

    /**
     * When both callbacks are set, only the array form receives the result. Each is set to null
     * once answered, so a result is delivered only once.
     */
    var mUploadMessage: ValueCallback<Uri>? = null
    var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * False makes onBackPressed do nothing and hides the left icon. It is read from
     * Key_BackBtnVisible, which defaults to true.
     */
    var isCanPressBack = true
    /**
     * Filled by setMoreItemList and never cleared. Its items appear after Refresh and before the
     * JSON-defined items in the more menu.
     */
    private val moreItemList: MutableList<ChooseItemBean> = mutableListOf()//自定义菜单栏列表

    interface UsesPermission {
        fun request(keys: Array<String>, onGranted: Runnable?, onDenied: Runnable?)
    }

    /**
     * Holds one pending request. A second request made before the first result arrives overwrites
     * it, so the first request's callbacks never run.
     */
    private var permissionCallback: Runnable? = null
    private var isPermissionGranted = false
    val permissionReq = object : UsesPermission {
        override fun request(keys: Array<String>, onGranted: Runnable?, onDenied: Runnable?) {
            // Every key must already be granted. For example, keys [CAMERA, RECORD_AUDIO] with
            // only CAMERA granted leave this false, and both keys are requested.
            var hasPermission = true
            for (key in keys) {
                hasPermission = hasPermission && key != null
                        && checkSelfPermission(key) == PackageManager.PERMISSION_GRANTED
            }
            // Fast path: onGranted runs synchronously and no callback is stored.
            if (hasPermission) {
                if (onGranted != null)
                    onGranted.run()
                return
            }
            // Deferred until the result arrives. It reads isPermissionGranted when it runs, and
            // onRequestPermissionsResult sets that flag just before running it.
            permissionCallback = Runnable {
                if (isPermissionGranted) {
                    if (onGranted != null)
                        onGranted.run()
                } else {
                    if (onDenied != null)
                        onDenied.run()
                }
            }
            // Requests the whole array, including keys that are already granted.
            requestPermissions(keys, PERMISSION_RESULT_CODE)
        }
    };


    /**
     * onCreate，只做初始化工作
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        //是否开启沉浸式模式
        val immerseMode: Boolean = bundle?.getBoolean(Key_ImmerseMode, false) ?: false
        if (immerseMode) {
            //设置状态栏背景色
            statusIsEnableImmersion = false
            StatusBarUtil.setTransparent(this)
            StatusBarUtil.setDarkMode(this)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_activity_base_web)

        //第一步:获取WebView父布局
        val webFrameLayout = findViewById<FrameLayout>(R.id.webFramelayout)
        //第二步:初始化H5对应的Fragment
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // Without extras, arg stays empty and the fragment receives no url.
        webFragment = WebFragment()
        val arg = Bundle()
        if (bundle != null) {
            if (bundle.getBoolean(Key_Redirect, false)) {
                arg.putString(
                    Key_Url,
                    "file:///android_asset/redirect.html?isFirst=true&redirectUrl=" + Uri.encode(bundle.getString(Key_Url))
                )

            } else {
                arg.putString(Key_Url, bundle.getString(Key_Url))
            }
            arg.putString(Key_Title, bundle.getString(Key_Title))
            arg.putString(Key_SubTitle, bundle.getString(Key_SubTitle))
            arg.putString(Key_Tips, bundle.getString(Key_Tips))
            arg.putString(Key_TextBtnInfo, bundle.getString(Key_TextBtnInfo))
            arg.putString(Key_MoreBtnInfo, bundle.getString(Key_MoreBtnInfo))
            arg.putString(Key_ScreenOrientation, bundle.getString(Key_ScreenOrientation))
            arg.putString(Key_ChooseJson, bundle.getString(Key_ChooseJson))
            // This getBoolean has no default and gives false when the extra is absent.
            arg.putBoolean(Key_InputMode, bundle.getBoolean(Key_InputMode))
            arg.putBoolean(Key_IsAutoFillTitle, bundle.getBoolean(Key_IsAutoFillTitle, false))
            arg.putBoolean(Key_DisableNativeJs, bundle.getBoolean(Key_DisableNativeJs, false))
            arg.putBoolean(Key_DesktopMode, bundle.getBoolean(Key_DesktopMode, false))
            arg.putBoolean(Key_HomeBtnVisible, bundle.getBoolean(Key_HomeBtnVisible, false))
            // Defaults differ: the back button is shown unless told otherwise, while the home
            // button is hidden unless requested.
            arg.putBoolean(Key_BackBtnVisible, bundle.getBoolean(Key_BackBtnVisible, true))
            arg.putBoolean(Key_Redirect, bundle.getBoolean(Key_Redirect, false))
            arg.putBoolean(Key_ImmerseMode, immerseMode)
        }
        webFragment.arguments = arg
        fragmentTransaction.replace(R.id.webFramelayout, webFragment)
        // The transaction runs asynchronously. The title bar setup below therefore works on the
        // activity's own views, not on the fragment's, and committing after state save is
        // tolerated.
        fragmentTransaction.commitAllowingStateLoss()


        //设置提示信息
        if (bundle != null && StringUtil.isNotEmpty(bundle.getString(Key_Tips))) {
            val tips = bundle.getString(Key_Tips)
            if (tips != null) {
                setTitleInfo(tips)
            }
        }
        //是否能响应返回键
        if (bundle != null) {
            isCanPressBack = bundle.getBoolean(Key_BackBtnVisible, true)
        }
        if (isCanPressBack) {
            setIvLeftViewVisibility(View.VISIBLE)
        } else {
            setIvLeftViewVisibility(View.GONE)
        }
        //设置Home键
        if (bundle != null && bundle.getBoolean(Key_HomeBtnVisible)) {
            // Only called when the extra is true. Otherwise the home button keeps whatever
            // visibility the layout gives it.
            homeBtnEvent()
        }
        //设置右上角按钮
        if (bundle != null && StringUtil.isNotEmpty(bundle.getString(Key_TextBtnInfo))) {
            val textStr = bundle.getString(Key_TextBtnInfo)
            if (textStr != null) {
                topRightBtnEvent(textStr)
            }
        }
        //更多按钮事件
        if (bundle != null && StringUtil.isNotEmpty(bundle.getString(Key_MoreBtnInfo))) {
            val moreInfo = bundle.getString(Key_MoreBtnInfo)
            if (moreInfo != null) {
                moreBtnEvent(moreInfo)
            }
        }
        //设置副标题
        if (bundle != null && StringUtil.isNotEmpty(bundle.getString(Key_SubTitle))) {
            val subTitleText = bundle.getString(Key_SubTitle)
            if (subTitleText != null) {
                setTvSubTitleText(subTitleText)
            }
        }
    }

    /**
     * 辅助类，用来操纵webview使用
     * @return
     */
    val webUtil: WebUtil?
        get() = webFragment.webUtil

    open fun setTitleBar(title: String?) {
        // Throws NullPointerException when title is null.
        webFragment.setTitleBar(title!!)//设置title
    }

    /**
     * Home键事件
     */
    open fun homeBtnEvent() {
        setHomeBtnVisibility(View.VISIBLE)
        getIvHomeView()?.setOnClickListener {
            // A null context means the tap does nothing. Otherwise it opens the home route through
            // GTRouterManager.
            val context = this@WebActivity.context
            if (context != null) {
                GTRouterManager.getInstance()
                    .openRouter(context, "gt4://taxapp/home/open")
            }
        }
    }

    /**
     * 右上角按钮事件
     * @param json
     */
    open fun topRightBtnEvent(json: String) {
        // An empty string or "{}" hides the text button. Otherwise one TitleActionBean is parsed,
        // and a tap calls the page function named eventName with empty data and no callback.
        if (json.isNotEmpty() && "{}" != json) {
            val titleActionBean = JsonUtil.getClazzByGson(
                json,
                TitleActionBean::class.java
            ) as TitleActionBean
            val textBtn = getTvBtnView()
            if (textBtn != null) {
                textBtn.visibility = View.VISIBLE
                textBtn.text = titleActionBean.itemName
                textBtn.setOnClickListener {
                    callJsFun(
                        titleActionBean.eventName,
                        "",
                        null
                    )
                }
            }
        } else {
            val textBtn = getTvBtnView()
            textBtn?.visibility = View.GONE
        }
    }

    /**
     * Appends without removing duplicates. The menu is rebuilt on each tap, so items added later
     * still appear the next time it opens.
     */
    fun setMoreItemList(moreItems: List<ChooseItemBean>) {
        this.moreItemList.addAll(moreItems)
    }

    /**
     * 更多事件
     * @param json
     */
    open fun moreBtnEvent(json: String = "[]") {
        // An empty string hides the icon. The default "[]" yields no JSON items, so the icon is
        // shown only if moreItemList already has items.
        if (json.isNotEmpty()) {
            val titleActionBeans =
                JsonUtil.getClazzByGson(json, TitleActionBean::class.java) as List<TitleActionBean>
            // The icon is hidden only when both sources are empty. Items added to moreItemList
            // after this point do not make a hidden icon visible again.
            if (titleActionBeans.isEmpty() && moreItemList.isEmpty()) {
                getIvMoreView()?.visibility = View.GONE
                return
            }
            val moreView = getIvMoreView()
            if (moreView != null) {
                moreView.visibility = View.VISIBLE
                moreView.setOnClickListener {
                    // Order example: two extension items and one JSON item give four entries,
                    // namely Refresh, the two extension items, then the JSON item.
                    val list: MutableList<ChooseItemBean> = mutableListOf()
                    //添加刷新按钮
                    list.add(ChooseItemBean("刷新", "", "refresh", ""))
                    //二次拓展按钮
                    for (chooseItem in moreItemList) {
                        list.add(chooseItem)
                    }
                    //添加h5通过json配置定义的按钮
                    for (titleActionBean in titleActionBeans) {
                        list.add(
                            ChooseItemBean(
                                titleActionBean.itemName,
                                "",
                                "callJs",
                                titleActionBean.eventName
                            )
                        )
                    }
                    //因此具体的逻辑实现不由WebView来处理,所以那么通过行为准则dowhat(动作和数据由外部给出)的方式来实现
                    val dialog =
                        ChooseItemDialog.newInstance(JsonUtil.getJsonStringByGson(list))
                    dialog.itemClickListener = object : ChooseItemClickListener {
                        override fun onClick(itemBean: ChooseItemBean) {
                            // Taps are ignored while webUtil or the view's context is null.
                            if (webUtil != null) {
                                val context = moreView.context
                                if (context != null) {
                                    ChooseManager.doAction(
                                        context,
                                        itemBean,
                                        webUtil!!
                                    )
                                }
                            }
                        }
                    }
                    dialog.show(supportFragmentManager, ChooseItemDialog::class.java.toString())
                }
            }
        } else {
            getIvMoreView()?.visibility = View.GONE
        }
    }

    /**
     * 设置webview的相关属性
     * @param webSettings
     */
    override fun configuratWebSetting(webSettings: WebSettings) {
        // Passed to the fragment unchanged.
        webFragment.configuratWebSetting(webSettings)
    }

    /**
     * 处理预览页返回结果和文件选择结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checked before the requestCode switch and independently of it. A null intent or missing
        // extras send an empty string, and the JS callback ignores the reply.
        if (resultCode == WebActivity_Result_Code_One) {
            val param = if(data == null || data.extras == null) "" else data.extras!!.getString("saveDataForPreview")
            callJsFun("RegisertedJSTypePreviewBack", param, object : ICallJsCallBack{
                override fun jsCallBack(data: String?) {

                }

            })
        }
        when (requestCode) {
            FILE_CHOOSER_RESULT_CODE -> {
                // Returns early when nothing is pending, so stray results with this code are
                // dropped.
                if (mUploadMessage == null && mUploadCallbackAboveL == null) return
                // Only the single-Uri callback uses this value. A cancel or missing intent gives
                // null.
                var result = if (data == null || resultCode != RESULT_OK) null else data.data
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(
                        requestCode,
                        resultCode,
                        data
                    )
                } else if (mUploadMessage != null) {
                    // Cleared right after delivery so a later result cannot answer the same
                    // request twice.
                    mUploadMessage!!.onReceiveValue(result)
                    mUploadMessage = null
                }
            }
        }
    }

    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        // Stays null on cancel or missing data, and null is what the callback receives in that
        // case.
        var results: Array<Uri>? = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                // For example, a multi-select with three clip items and no data string yields
                // three Uris. When a data string is also present, it replaces them with a single
                // Uri.
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri };
                }
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString));
                }
            }
        }
        // Answered exactly once, then cleared.
        mUploadCallbackAboveL!!.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * 刷新WebView
     */
    open fun onReload() {
        webFragment.onReload()
    }

    /**
     * These overrides only pass the call on to the fragment, which decides what happens.
     */
    override fun onChangeTitleBarHidden(bHidden: Boolean) {
        webFragment.onChangeTitleBarHidden(bHidden)
    }

    /**
     * 自动修改标题内容回调方法
     * @param content
     */
    override fun onAutoChangeTitleContent(content: String) {
        webFragment.onAutoChangeTitleContent(content)
    }

    override fun onChangeTitleContent(content: String) {
        webFragment.onChangeTitleContent(content)
    }

    override fun loadUrl(webView: WebView, url: String): Boolean {
        // Returns false for every URL. Subclasses can override it because overrides stay open.
        return false
    }

    /**
     * 是否显示等待框
     * @param isShow
     */
    override fun onShowWaitingView(isShow: Boolean) {
        webFragment.onShowWaitingView(isShow)
    }

    override fun onProgressChange(defaultProgressView: View, view: WebView, newProgress: Int): Boolean {
        // Returns true for every progress update, whatever the view or value.
        return true
    }

    /**
     * 显示或隐藏右上角按钮
     * @param isShow
     */
    override fun onShowRightBtn(isShow: Boolean) {
        webFragment.onShowRightBtn(isShow)
    }

    /**
     * 根据json设置增加更多的按钮
     * @return
     */
    override fun isAddDefaultMoreBtn(): Boolean {
        return webFragment.isAddDefaultMoreBtn()
    }

    /**
     * 是否显示关闭按钮
     * @param isShow
     */
    override fun onShowCloseBtn(isShow: Boolean) {
        webFragment.onShowCloseBtn(isShow)
    }

    /**
     * 显示进度条
     */
    open fun setProgressIsShow(isShow: Boolean) {
        webFragment.setProgressIsShow(isShow)
    }

    /**
     * 点击左上角事件
     */
    override fun onBackEvent(): Boolean {
        // The left-icon tap and the WebView back event share backIntercept, so both give the
        // page's JS handler first refusal.
        return backIntercept()
    }

    /**
     * 点击webview-返回键
     */
    override fun onWebGoBackEvent(): Boolean {
        return backIntercept()
    }
    private fun backIntercept(): Boolean {
        // Applies only when the page has registered a back listener. It returns true at once, and
        // any navigation happens later in the JS reply.
        if (webUtil != null && webUtil!!.isContainsBackListenerUrl) {
            callJsFun("onPageBackHandler", "", object : ICallJsCallBack {
                override fun jsCallBack(data: String?) {
                    // A reply of "true", in any case, means the page handled back itself. Null or
                    // any other reply goes back in history, or finishes the activity when there is
                    // none.
                    if (data == null || !("true".equals(data, ignoreCase = true))) {
                        if (webUtil!!.webView.canGoBack()) {
                            webUtil!!.webView.goBack()
                        } else {
                            setupExitDefaultAnimation(this@WebActivity)
                        }
                    }
                }
            })
            return true
        }
        return false
    }

    open fun callJsFun(
        funName: String?,
        data: String?,
        callJsCallBack: ICallJsCallBack?
    ) {
        // Does nothing when the fragment has no webUtil yet, and the callback is then never
        // invoked.
        val webUtil = webFragment.webUtil
        webUtil?.callJsFun(funName, data, callJsCallBack)
    }

    /**
     * onBackPress,后退事件优先级
     * 1、如果H5注册了addBackListener，那么返回事件最先传递给H5，由H5处理返回逻辑
     * 2、如果webView存在history，则返回上一页（webView.goBack）
     * 3、如果webView无history，会放到Activity中去处理，如果没有则直接退出APP
     */
    override fun onBackPressed() {
        //是否能响应返回键
        if (!isCanPressBack) {
            return
        }
        //1、如果H5存在history，则返回上一页（webView.goBack）
        //2、如果webView不存在history，则退出APP
        if (webUtil?.webView?.canGoBack() == true) {
            if (onWebGoBackEvent()) {
                return
            }
            webUtil?.webView?.goBack()
        } else {
            if (onBackEvent()) {
                return
            }
            // Runs finishAfterTransition before super.onBackPressed, so the exit transition starts
            // first.
            setupExitDefaultAnimation(this)
            //退出运行
            super.onBackPressed()
        }

    }

    /**
     * 关闭动画
     * @param activity Activity
     */
    protected fun setupExitDefaultAnimation(activity: Activity) {
        // Finishes after playing any exit transition set for the activity, or finishes directly if
        // there is none.
        activity.finishAfterTransition()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes, or with no pending callback, are ignored apart from the
        // super call.
        if (requestCode == PERMISSION_RESULT_CODE) {
            if (permissionCallback != null) {
                var sb: StringBuilder = StringBuilder()
                // Collects the names of denied permissions; an empty builder afterwards means
                // every requested permission was granted, so isPermissionGranted becomes true only in
                // that case.
                for (i in permissions.indices) {
                    // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED]
                    // leave sb holding only RECORD_AUDIO's name, so the flag is false and onDenied
                    // runs.
                    var permission: String = permissions[i]
                    var grantResult: Int = grantResults[i]
                    if (grantResult == PackageManager.PERMISSION_GRANTED) continue
                    if (sb.length > 0) sb.append(",")
                    sb.append(permission)
                }
                isPermissionGranted =
                    sb.length == 0
                if (!isPermissionGranted)
                    // The toast lists the denied permission names, joined by commas.
                    Toast.makeText(
                        this,
                        "请给app权限:" + sb,
                        Toast.LENGTH_LONG
                    ).show()
                // The callback reads isPermissionGranted, so it must run after the flag is set; clearing
                // it afterwards keeps a stray later result from running it twice.
                permissionCallback!!.run()
                permissionCallback = null
            }


        }
    }


}
