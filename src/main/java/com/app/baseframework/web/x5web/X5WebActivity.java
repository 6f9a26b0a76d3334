/*
 * Hosts a web page inside a WebX5Fragment and forwards almost every title-bar, progress and
 * web-content callback to that fragment. onCreate copies the launch extras into the fragment's
 * arguments, picks the status-bar mode and puts the fragment into the frame layout. Every delegate
 * below depends on that fragment having been assigned, so none of them may run before onCreate.
 * Activity results are routed to the deprecated webUtil, to fragments through super, to a JS
 * preview-back function and to any pending file-chooser callback. Back presses walk the web
 * history first and give subclasses two hooks to consume them.
 */
package com.app.baseframework.web.x5web;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.baseframework.base.BaseActivity;
import com.app.baseframework.util.StringUtil;
import com.app.baseframework.util.activitytransition.TransitionHandler;
import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil;
import com.app.baseframework.web.R;
import com.app.baseframework.web.interfaces.ICallJsCallBack;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/***  x5 webView */
public abstract class X5WebActivity extends BaseActivity implements IHandleX5WebContentListener, IX5WebViewEventListener {

    /**
     * Intent extra keys, read in onCreate and loadPushAnim and copied unchanged into the
     * fragment's arguments under the same names.
     */
    public  static final String  Key_Title="title";
    public  static final String  Key_Url="url";
    public  static final String  Key_InputMode="inputmode";
    public  static final String  Key_ChooseJson="chooseJson";
    public  static final String  Key_IsAppView="isAppView";
    public  static final String  Key_IsAppViewTitleScroll="isAppViewTitleScroll";
    public  static final String  Key_IsAutoFillTitle="isAutoFillTitle";  //自动填充titlebar title  (isAppview = false) 是否生效
    public  static final String  Key_ScreenOrientation="screenOrientation";


    /**
     * Compared in onActivityResult against resultCode, not requestCode; a match forwards the extra
     * "saveDataForPreview" to JS.
     */
    public  static final  int  WebActivity_Result_Code_One=0x00010001;


    /**
     * Request code that marks a file-chooser result; onActivityResult only settles the pending
     * upload callbacks when this code comes back.
     */
    static final int FILE_CHOOSER_RESULT_CODE = 10090;// 表单的结果回调
    private WebX5Fragment webFragment;
    /**
     * Pending single-file chooser callback; it is set to null after one delivery so it is never
     * answered twice.
     */
    ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Pending multi-file chooser callback; when both fields are set, this one wins in
     * onActivityResult.
     */
    ValueCallback<Uri[]> mUploadCallbackAboveL;//5.0以上表单的数据信息

    /**
     * Only consulted in onActivityResult, and only when non-null; getWebUtil and callJsFun use the
     * fragment's own webUtil instead.
     */
    @Deprecated
    public X5WebUtil webUtil;

    @Override protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so that, in app-view mode, the bottom push animation
        // overrides the entry transition.
        loadPushAnim();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_web);


        FrameLayout  webFramelayout=findViewById(R.id.webFramelayout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        webFragment=new WebX5Fragment();
        Bundle bundle = new Bundle();
        // Extras may be absent; the fragment then gets an empty bundle and the status bar keeps
        // its default mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bundle.putString(Key_Title, extras.getString(Key_Title));
            bundle.putString(Key_ScreenOrientation, extras.getString(Key_ScreenOrientation));
            bundle.putString(Key_Url, extras.getString(Key_Url));
            bundle.putString(Key_ChooseJson, extras.getString(Key_ChooseJson));
            // getBoolean yields false for a missing key, so each of these flags defaults to off.
            bundle.putBoolean(Key_IsAppView, extras.getBoolean(Key_IsAppView));  //是否全屏
            bundle.putBoolean(Key_IsAppViewTitleScroll, extras.getBoolean(Key_IsAppViewTitleScroll)); //Title是否跟随Web滚动
            bundle.putBoolean(Key_InputMode, extras.getBoolean(Key_InputMode)); //输入框键盘模式
            bundle.putBoolean(Key_IsAutoFillTitle, extras.getBoolean(Key_IsAutoFillTitle,false));  //自动填充titlebar title  (isAppview = false) 是否生效

            // The status bar is made transparent and content drawn beneath it in two cases:
            // app-view mode, or a normal page without a title. Only a non-app-view launch with a
            // non-empty title keeps the layout fitted to the system windows.
            if (extras.getBoolean(Key_IsAppView,false)){
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setLightMode(this);
                webFramelayout.setFitsSystemWindows(false);
            }else{
                if (StringUtil.isEmpty(extras.getString(Key_Title))){
                    StatusBarUtil.setTransparent(this);
                    StatusBarUtil.setLightMode(this);
                    webFramelayout.setFitsSystemWindows(false);
                }
            }
        }
        webFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.webFramelayout, webFragment);
        // Commits even if the activity state was already saved, so the fragment is attached
        // instead of an exception being thrown.
        fragmentTransaction.commitAllowingStateLoss();


    }

    /**
     * Returns the fragment's helper, not the deprecated public field of the same name.
     */
    public X5WebUtil getWebUtil() {
        return webFragment.webUtil;
    }

    protected void setTitleBar(String title){
        webFragment.setTitleBar(title);
    }

    protected void  setAppBar(){
        webFragment.setAppBar();
    }

    protected void  setAppBar(String title){
        webFragment.setAppBar(title);
    }

    protected void  setAppBar(String title,boolean isShow){
        webFragment.setAppBar(title,isShow);
    }

    @Override public void configuratWebSetting(WebSettings webSettings){
        webFragment.configuratWebSetting(webSettings);
    }

    /**
     * Returns false for every url unless a subclass overrides it.
     */
    @Override public boolean loadUrl(WebView view, String url) {
        return false;
    }

    /**
     * Order is deprecated helper, then super (which passes the result on to the fragments), then
     * preview, then file chooser. The preview and chooser checks are independent, so a single
     * result can trigger both.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webUtil != null) {
            webUtil.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 图片预览返回
        if (resultCode == WebActivity_Result_Code_One) {
            String previewData = null;
            if (data != null && data.getExtras() != null) {
                previewData = data.getExtras().getString("saveDataForPreview");
            }
            // A missing extra becomes "" so JS always receives a string.
            if (previewData == null) {
                previewData = "";
            }
            // The callback is non-null, so callJsFun registers it, but it does nothing with the JS
            // reply.
            callJsFun("RegisertedJSTypePreviewBack", previewData, new ICallJsCallBack() {
                @Override public void jsCallBack(String response) {
                }
            });
        }
        // 文件选择结果
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With nothing pending there is nothing to answer, for example when the chooser
            // callback has already been served.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            // A cancelled or empty result becomes null, which tells the single-file callback that
            // nothing was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * 多文件选择结果回调
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Example: three picked items and no data string give an array of three uris; any data
        // string, with or without clip items, replaces that array with a one-element array.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && mUploadCallbackAboveL != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{ Uri.parse(dataString) };
                }
            }
            // The callback is answered even on cancel, with null, and then dropped so the next
            // chooser starts clean.
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }

    protected void onReload() {
        webFragment.onReload();
    }


    @Override public void onChangeTitleBarHidden(boolean isShow) {
        webFragment.onChangeTitleBarHidden(isShow);
    }

    @Override public void onChangeBubbleHeaderHidden(boolean isShow) {
        webFragment.onChangeBubbleHeaderHidden(isShow);
    }

    @Override public void onChangeBubbleType(int type) {
        webFragment.onChangeBubbleType(type);
    }

    @Override public void onAutoChangeTitleContent(String content) {
        webFragment.onAutoChangeTitleContent(content);
    }

    @Override public void onChangeTitleContent(String content) {
        webFragment.onChangeTitleContent(content);
    }

    @Override public boolean onProgressChange(View view, WebView webView, int newProgress) {
        return webFragment.onProgressChange(view,webView,newProgress);
    }

    @Override public void onShowWaitingView(boolean isShowWatting) {
        webFragment.onShowWaitingView(isShowWatting);
    }

    @Override public void onShowRightBtn(boolean isShow) {
        webFragment.onShowRightBtn(isShow);
    }

    @Override public boolean isAddDefaultMoreBtn() {
        return webFragment.isAddDefaultMoreBtn();
    }

    @Override public void onShowCloseBtn(boolean isShow) {
        webFragment.onShowCloseBtn(isShow);
    }

    @Override public void onChangeMoreHeaderShow(boolean isShow) {
        webFragment.onChangeMoreHeaderShow(isShow);
    }

    /**
     * Both back hooks return false here; a subclass returns true to consume a back press before
     * the default handling runs.
     */
    @Override public boolean onWebGoBackEvent() {
        return false;
    }

    @Override public boolean onBackEvent() {
        return false;
    }


    protected void setProgressIsShow(boolean progressIsShow) {
        webFragment.setProgressIsShow(progressIsShow);
    }

    /**
     * 调用JS注册的函数
     * @param functionName 函数名
     * @param params 数据  json串 可传 null
     */
    public void callJsFun(String functionName, String params, ICallJsCallBack callBack) {
        // Needs the fragment's webUtil to be set; the call goes straight to X5WebUtil.callJsFun.
        webFragment.webUtil.callJsFun(functionName,params,callBack);
    }



    @Override public void onBackPressed() {
        // With web history, back goes to the previous page unless onWebGoBackEvent consumes it;
        // with none, onBackEvent gets its turn, then the exit animation is set up and the activity
        // closes.
        if (webFragment.webUtil.getWebView().canGoBack()) {
            if (onWebGoBackEvent()) {
                return;
            }
            webFragment.webUtil.getWebView().goBack();
        } else {
            if (onBackEvent()) {
                return;
            }
            TransitionHandler.obtain().setupExitDefaultAnimation(this);
            super.onBackPressed();
        }
    }

    @Override public void finish() {
        super.finish();
        // Called after super.finish so the app-view exit animation replaces the default one.
        loadPushAnim();
    }

    /**
     * Applies the bottom push pair only for app-view launches; otherwise the system's default
     * transition stays.
     */
    protected void loadPushAnim() {
        Bundle extras = getIntent().getExtras();
        boolean isAppView = false;
        if (extras != null) {
            isAppView = extras.getBoolean(Key_IsAppView,false);
        }
        if (isAppView) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

}
