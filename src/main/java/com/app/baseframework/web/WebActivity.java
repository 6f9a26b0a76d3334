/*
 * Abstract host activity that places a WebFragment in its layout and copies the launch extras into
 * that fragment's arguments. Almost every other method, including the content-listener callbacks
 * that JavaScriptInterface invokes, delegates to that fragment or to its WebUtil. A back press
 * first walks the WebView history, then gives onBackEvent a chance, and only then closes the
 * activity with the default exit animation. Pages launched with isAppView slide in and out from
 * the bottom. A result carrying WebActivity_Result_Code_One is forwarded to page script as a
 * preview-back call.
 */
package com.app.baseframework.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.baseframework.base.BaseActivity;
import com.app.baseframework.util.StringUtil;
import com.app.baseframework.util.activitytransition.TransitionHandler;
import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil;
import com.app.baseframework.web.interfaces.ICallJsCallBack;

public abstract class WebActivity extends BaseActivity implements IHandleWebContentListener {

    /**
     * These keys match the extras JavaScriptInterface writes for openView: "title", "url",
     * "screenOrientation" and "isAppView".
     */
    public static final String Key_Title = "title";                 //标题
    public static final String Key_ScreenOrientation = "screenOrientation"; //页面打开方式
    public static final String Key_Url = "url";                     //链接
    public static final String Key_ChooseJson = "chooseJson";       //自定义右上角tips内容
    public static final String Key_IsAppView = "isAppView";         //智能小程序带入参数
    public static final String Key_InputMode = "inputmode";         //原生输入框是否浮于底部
    public static final String Key_IsAutoFillTitle = "isAutoFillTitle";    //h5标题是否自动填充titlebar

    private WebFragment webFragment;
    public WebUtil webUtil;
    /**
     * JavaScriptInterface sets this result code for saveDataForPreview, and onActivityResult
     * checks for it.
     */
    public static final int WebActivity_Result_Code_One = 0X10001;      //返回预览Result_code


    /**
     * @Description 通用页面里加载的是网页则复写该方法
     */
    protected abstract void loadUrl(WebView webView);

    /**
     * @Description 加载对应的url路径
     */
    protected boolean loadUrl(WebView webView, String url) {
        // Default returns false; subclasses override it to load a specific url.
        return false;
    }

    /**
     * @Description 点击了返回按钮事件，默认关闭当前页面，如果不想关闭当前页面，拦截了该方法，返回true即可
     */
    public boolean onBackEvent() {
        // Returning true stops the activity from closing when the WebView has no history left.
        return false;
    }

    /**
     * @Description 点击了返回按钮事件，默认返回web前一个浏览记录，如果无浏览记录，再次点击返回按钮则走onBackEvent逻辑，如果不想走浏览网页逻辑，拦截了该方法，返回true即可
     */
    public boolean onWebGoBackEvent() {
        // Returning true skips WebView.goBack while history exists, and the back press then does
        // nothing more.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that an isAppView launch gets the bottom slide-in
        // transition.
        loadPushAnim();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);


        FrameLayout webFramelayout = findViewById(R.id.webFramelayout);
        FragmentManager webFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = webFragmentManager.beginTransaction();

        webFragment = new WebFragment();
        Bundle bundle = new Bundle();

        // Without launch extras, the fragment receives empty arguments and the status bar is left
        // unchanged.
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            bundle.putString(Key_Title, intentBundle.getString(Key_Title));
            bundle.putString(Key_ScreenOrientation, intentBundle.getString(Key_ScreenOrientation));
            bundle.putString(Key_Url, intentBundle.getString(Key_Url));
            bundle.putString(Key_ChooseJson, intentBundle.getString(Key_ChooseJson));
            bundle.putBoolean(Key_IsAppView, intentBundle.getBoolean(Key_IsAppView));
            bundle.putBoolean(Key_InputMode, intentBundle.getBoolean(Key_InputMode));
            bundle.putBoolean(Key_IsAutoFillTitle, intentBundle.getBoolean(Key_IsAutoFillTitle, false));
            // An app-view page, or a page with no title, gets a transparent light-mode status bar,
            // and its frame stops fitting system windows so the content draws under the status
            // bar.
            if (intentBundle.getBoolean(Key_IsAppView, false)) {
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setLightMode(this);
                webFramelayout.setFitsSystemWindows(false);
            } else if (StringUtil.isEmpty(intentBundle.getString(Key_Title))) {
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setLightMode(this);
                webFramelayout.setFitsSystemWindows(false);
            }
        }

        webFragment.setArguments(bundle);
        transaction.replace(R.id.webFramelayout, webFragment);
        // commitAllowingStateLoss lets the transaction go through even after state was saved. The
        // methods below dereference webFragment, so they must not be called before onCreate.
        transaction.commitAllowingStateLoss();

    }

    public WebUtil getWebUtil() {
        return webFragment.webUtil;
    }

    protected void setTitleBar(String title) {
        webFragment.setTitleBar(title);
    }

    protected void setAppBar() {
        webFragment.setAppBar();
    }

    /**
     * @description webView的一些配置
     */


    protected void configuratWebSetting(WebSettings webSettings) {
        webFragment.configuratWebSetting(webSettings);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This reads the activity's own public webUtil field, which is distinct from the
        // fragment's instance that getWebUtil returns; nothing is forwarded while the field is
        // null.
        if (webUtil != null) {
            webUtil.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The extra holds the raw payload that JavaScriptInterface stored for saveDataForPreview.
        // result is "" when there are no extras and null when the extras lack that key. The
        // callback ignores any reply from the script.
        if (resultCode == WebActivity_Result_Code_One) {
            String result = "";
            if (data != null && data.getExtras() != null) {
                result = data.getExtras().getString("saveDataForPreview");
            }

            //调用web接口，通知返回修改
            callJsFun("RegisertedJSTypePreviewBack", result, new ICallJsCallBack() {
                @Override
                public void jsCallBack(String data) {

                }
            });

        }
    }

    protected void onReload() {
        webFragment.onReload();
    }

    @Override
    public void onChangeTitleBarHidden(boolean isShow) {
        webFragment.onChangeTitleBarHidden(isShow);
    }

    @Override
    public void onChangeBubbleHeaderHidden(boolean isShow) {
        webFragment.onChangeBubbleHeaderHidden(isShow);
    }

    @Override
    public void onAutoChangeTitleContent(String title) {
        webFragment.onAutoChangeTitleContent(title);
    }

    @Override
    public void onChangeTitleContent(String title) {
        webFragment.onChangeTitleContent(title);
    }

    @Override
    public boolean onProgressChange(View view, WebView webView, int newProgress) {
        return webFragment.onProgressChange(view, webView, newProgress);
    }

    @Override
    public void onShowWaitingView(boolean isShow) {
        webFragment.onShowWaitingView(isShow);
    }

    @Override
    public void onShowRightBtn(boolean isShow) {
        webFragment.onShowRightBtn(isShow);
    }

    /**
     * @description 是否显示进度
     */
    protected void setProgressIsShow(boolean isShow) {
        webFragment.setProgressIsShow(isShow);
    }


    /**
     * @param functionName js方法名称
     * @param param     传递的参数
     * @param call      回调
     * @description 调用js注册接口
     */
    public void callJsFun(String functionName, String param, ICallJsCallBack call) {
        webFragment.webUtil.callJsFun(functionName, param, call);
    }

    @Override
    public void onBackPressed() {

        // Order matters: history back comes first, with onWebGoBackEvent able to veto it; with no
        // history, onBackEvent can veto; otherwise the exit animation is set up and the activity
        // closes.
        if (webFragment.webUtil.getWebView().canGoBack()) {              //先判断web有没有可以返回的页面
            if (onWebGoBackEvent()) {
                return;
            }
            webFragment.webUtil.getWebView().goBack();
            return;
        } else if (onBackEvent()) {
            return;
        }

        //无可返回的web页面，执行父类返回方法
        TransitionHandler.obtain().setupExitDefaultAnimation(this);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The transition override is applied right after super.finish so that it affects this
        // close.
        super.finish();
        loadPushAnim();
    }

    protected void loadPushAnim() {
        // Only intents with isAppView set to true get the bottom push animations; other pages keep
        // the default transitions.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isAppView = bundle.getBoolean(Key_IsAppView, false);
            if (isAppView) {
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            }
        }
    }


}
