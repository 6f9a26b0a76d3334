/*
 * Hosts a WebView inside a fragment and hands it to WebUtil, which applies common settings and
 * bridges JavaScript; page events come back to the fragment through IHandleWebContentListener.
 * Fragment arguments choose the header (an app bar with a menu, a title bar, or neither), the
 * screen orientation, keyboard adjustment and the URL to load. When the host activity is a
 * WebActivity, settings, URL loading and back handling are delegated to it; otherwise the
 * fragment's own overridable hooks are used. The WebEvent singleton can supply listeners that
 * replace the title bar and the waiting view.
 */
package com.app.baseframework.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.baseframework.util.JsonUtil;
import com.app.baseframework.util.ScreenUtil;
import com.app.baseframework.util.StringUtil;
import com.app.baseframework.util.activitytransition.TransitionHandler;
import com.app.baseframework.web.choosedialog.ChooseItemDialog;
import com.app.baseframework.web.choosedialog.ChooseManager;
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean;
import com.app.baseframework.web.choosedialog.define.ChooseItemClickListener;
import com.app.baseframework.web.interfaces.ICallJsCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用方法
 * 将本页面以fragment的方式加入初始activity, 传递需要加载的页面url,title,title的显示与隐藏
 * 如果页面需要加载时显示等待view 请在WebEvent中设置回调监听
 */

public class WebFragment extends Fragment implements IHandleWebContentListener {
    protected FrameLayout webContainer;
    protected ViewGroup topBar;
    /**
     * Assigned only in setTitleBar, so it stays null when the app bar or no header is used;
     * onShowRightBtn checks for that.
     */
    protected LinearLayout right_bar_btn;
    private View rootView;
    /**
     * Read from the "isAutoFillTitle" argument; when true, titles reported by the page are pushed
     * into the title bar.
     */
    private Boolean isAutoFillTitle = false;
    /**
     * Counts progress callbacks since the last completed load. Zero means the next callback starts
     * a new load and shows the waiting view.
     */
    private  int progressCount;  // 记录页面进度条百分比变化的次数
    /**
     * Public so the host activity can reach it; a WebActivity host also receives this same
     * instance in onCreateView.
     */
    public WebUtil webUtil;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.base_webview, container, false);
        //加载设置
        Bundle bundle = getArguments();
        // Without arguments, no header, orientation or keyboard option is applied, and only the
        // no-argument loadUrl hook runs.
        if (bundle != null) {
            //自动填充标题
            isAutoFillTitle = bundle.getBoolean("isAutoFillTitle", false);
            //自动适应键盘高度修改
            boolean isInputmode = bundle.getBoolean("inputmode", false);
            if (isInputmode) {
                // Applied to the host activity so the layout adjusts its height when the soft
                // keyboard appears.
                AndroidBug5497Workaround.assistActivity(getActivity());
            }
        }
        topBar = rootView.findViewById(R.id.top_bar);

        // 加载自定义webview
        webContainer = rootView.findViewById(R.id.webContainer);
        // The WebView is created in code and added to the container before WebUtil is built,
        // because WebUtil's constructor finds the progress bar through the WebView's parent.
        WebView webView = new WebView(getActivity());
        webContainer.addView(webView);

        //通用设置
        webUtil = new WebUtil(getActivity(), this, webView, this);
        // init must run before getWebSettings is used; until then the settings reference is null.
        webUtil.init();
        if (getActivity() instanceof WebActivity) {
            ((WebActivity) getActivity()).webUtil = webUtil;
        }
        //个性化设置
        if (getActivity() instanceof WebActivity) {
            WebActivity webActivity = (WebActivity) getActivity();
            webActivity.configuratWebSetting(webUtil.getWebSettings());
        } else {
            configuratWebSetting(webUtil.getWebSettings());
        }

        if (bundle != null) {
            // The app bar takes priority over a title. A non-empty title shows the title bar with
            // fitsSystemWindows set. With neither, both bars keep their layout defaults.
            if (bundle.getBoolean("isAppView", false)) {
                setAppBar();
            } else if (StringUtil.isNotEmpty(bundle.getString("title"))) {
                String title = bundle.getString("title");
                rootView.setFitsSystemWindows(true);
                setTitleBar(title, topBar);
            } else if (StringUtil.isEmpty(bundle.getString("title"))) {
            }
            // 是否横屏显示
            if (StringUtil.isNotEmpty(bundle.getString("screenOrientation"))) {
                // The argument is a string and must parse as an integer, or Integer.valueOf
                // throws. For example "1" requests landscape.
                setScreenOrientation(Integer.valueOf(bundle.getString("screenOrientation")));
            }

            // 获取加载URL地址
            String url = bundle.getString("url");
            // The host's two-argument loadUrl gets the first chance to load the URL. If it returns
            // false, the no-argument hook runs and then the URL is loaded directly.
            if (getActivity() instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) getActivity();
                boolean isLoadSuccess = webActivity.loadUrl(webView, url);
                if (!isLoadSuccess) {
                    webActivity.loadUrl(webView);
                    webView.loadUrl(url);
                }
            }else{
                // The default two-argument loadUrl returns false, so without an override the
                // fragment runs the empty loadUrl(webView) hook and then loads the URL itself.
                boolean isLoadSuccess = loadUrl(webView, url);
                if (!isLoadSuccess) {
                    loadUrl(webView);
                    webView.loadUrl(url);
                }
            }

        } else {
            if (getActivity() instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) getActivity();
                // Only the no-argument hook runs here. Its default body is empty, so nothing loads
                // unless the host or a subclass overrides it.
                webActivity.loadUrl(webView);
            }else{
                loadUrl(webView);
            }
        }
        return rootView;
    }

    protected void setTitleBar(String title) {
        setTitleBar(title, topBar);
    }

    /**
     * 0 requests portrait, 1 landscape, 2 follows the sensor (unspecified), and any other value
     * forces portrait. The first three cases skip the call when that orientation is already
     * requested.
     */
    private void setScreenOrientation(int screenOrientation) {
        switch (screenOrientation) {
            case 0: //竖屏
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case 1: //横屏
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case 2: //跟随系统方向
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                break;
            default:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * Shows the app bar in place of the title bar. Its menu combines a fixed refresh entry,
     * entries parsed from the activity intent's "chooseJson" extra, and entries the page set
     * through WebUtil.
     */
    protected void setAppBar() {
        String jsonStr = "";
        if (getActivity().getIntent().getExtras() != null){
            jsonStr = getActivity().getIntent().getExtras().getString("chooseJson");
        }
        // The extra is read from the activity intent, not from this fragment's arguments. The
        // parsed list is captured once and reused on every menu click.
        final List<ChooseItemBean> jsonItemBeans = (List<ChooseItemBean>) JsonUtil.getClazzByGson(jsonStr, ChooseItemBean.class);

        final View appBar = rootView.findViewById(R.id.app_bar);

        // 适配状态栏高度
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
        // The cast requires app_bar's parent to be a RelativeLayout. The top margin equals the
        // status bar height, so the bar sits just below the status bar.
        RelativeLayout.LayoutParams appBarLayoutParams = (RelativeLayout.LayoutParams) appBar.getLayoutParams();
        appBarLayoutParams.topMargin = statusBarHeight;
        appBar.setLayoutParams(appBarLayoutParams);

        topBar.setVisibility(View.GONE);
        appBar.setVisibility(View.VISIBLE);
        ImageView moreBtn = appBar.findViewById(R.id.app_bar_more_btn);
        ImageView closeBtn = appBar.findViewById(R.id.app_bar_close_btn);

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on every click. Entries set later by the page through
                // WebUtil therefore appear the next time the menu opens.
                List<ChooseItemBean> chooseItemBeanList = new ArrayList<>();


                ChooseItemBean refreshItemBean = new ChooseItemBean("刷新", "", "refresh", "");
                chooseItemBeanList.add(refreshItemBean);

                if(jsonItemBeans != null){
                    for (ChooseItemBean chooseItemBean:jsonItemBeans){
                        chooseItemBeanList.add(chooseItemBean);
                    }
                }

                if (webUtil != null && webUtil.getChooseItemBeans() != null){
                    List<ChooseItemBean> jsChooseItemBeans = webUtil.getChooseItemBeans();
                    for (ChooseItemBean chooseItemBean:jsChooseItemBeans){
                        chooseItemBeanList.add(chooseItemBean);
                    }
                }

                //选择更多按钮对应的操作
                ChooseItemDialog chooseItemDialog = ChooseItemDialog.Companion.newInstance(JsonUtil.getJsonStringByGson(chooseItemBeanList));
                chooseItemDialog.setItemClickListener(new ChooseItemClickListener() {
                    @Override
                    public void onClick(ChooseItemBean bean) {
                        if (webUtil != null) {
                            ChooseManager.INSTANCE.doAction(getActivity(), bean, webUtil);
                        }
                    }
                });
                chooseItemDialog.show(getActivity().getSupportFragmentManager(), ChooseItemDialog.class.toString());


            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Each call rebinds the back and close listeners and replaces WebUtil's chrome client.
     * Automatic title updates through onAutoChangeTitleContent therefore repeat all of this work.
     */
    private void setTitleBar(String title, ViewGroup topBar) {
        boolean isShow = false;
        right_bar_btn = topBar.findViewById(R.id.right_bar_btn);
        //判断是否显示右边按钮
        if (!WebEvent.getInstance().isShowRightBtn()) {
            // INVISIBLE keeps the button's space in the layout, so the title position does not
            // shift.
            right_bar_btn.setVisibility(View.INVISIBLE);
        }

        topBar.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.app_bar).setVisibility(View.GONE);
        TextView title_bar_text = topBar.findViewById(R.id.title_bar_text);
        title_bar_text.setText(title);

        TextView backBtn = topBar.findViewById(R.id.back_btn);
        TextView closeBtn = topBar.findViewById(R.id.web_close_btn);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        };
        closeBtn.setOnClickListener(closeListener);

        // Back first walks the WebView history. Only when there is no earlier page does it run the
        // same exit path as the close button.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webUtil.getWebView().canGoBack()) {
                    onWebGoBack();
                } else {
                    onBack();
                }
            }
        };
        backBtn.setOnClickListener(backListener);
        // A title-bar listener may style the given views or return a replacement view. If the
        // returned view differs from topBar, topBar's children are replaced with it and the
        // listeners are rebound by id.
        if (WebEvent.getInstance().getTitleBarDisplayListener() != null) {
            View customTitleBar = WebEvent.getInstance().getTitleBarDisplayListener()
                    .onTitleBarSetting(topBar, backBtn, closeBtn, title_bar_text);
            if (customTitleBar != null && topBar != customTitleBar) {
                topBar.setBackgroundResource(android.R.color.transparent);
                topBar.removeAllViews();
                topBar.addView(customTitleBar);
                // 重新关联控件
                closeBtn = customTitleBar.findViewById(R.id.web_close_btn);
                if (closeBtn != null) {
                    closeBtn.setOnClickListener(closeListener);
                }
                View newBackBtn = customTitleBar.findViewById(R.id.back_btn);
                if (newBackBtn != null) {
                    newBackBtn.setOnClickListener(backListener);
                }
            }
            // isShow follows the close button's visibility only when a listener exists; otherwise
            // it stays false.
            if (closeBtn != null) {
                if (closeBtn.getVisibility() == View.VISIBLE) {
                    isShow = true;
                } else {
                    isShow = false;
                }
            }
        }
        // If a replacement view has no web_close_btn, closeBtn is null here and the chrome client
        // created in WebUtil.init stays in place.
        if (closeBtn != null) {
            webUtil.setWebChromeClient(closeBtn, isShow);
        }
    }

    /**
     * 页面设置
     *
     * @param webSettings
     */
    protected void configuratWebSetting(WebSettings webSettings) {
        if (WebEvent.getInstance().getWebViewConfig() != null) {
            WebEvent.getInstance().getWebViewConfig().configuratWebSetting(webSettings);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WebUtil handles the result first; it acts only on RESULT_OK and on its known request
        // codes.
        webUtil.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onReload() {
        // Reloads the page currently in the WebView, not necessarily the URL from the arguments.
        webUtil.getWebView().reload();
    }

    @Override
    public void onChangeTitleBarHidden(boolean isShow) {
        if (topBar != null) {
            topBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onChangeBubbleHeaderHidden(boolean isShow) {
        rootView.findViewById(R.id.app_bar).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 自动填充标题
     *
     * @param title
     */
    @Override
    public void onAutoChangeTitleContent(String title) {
        // Titles from the page are ignored unless the isAutoFillTitle argument was true, and empty
        // titles are ignored as well.
        if (isAutoFillTitle) {
            if (StringUtil.isNotEmpty(title)) {
                setTitleBar(title);
            }
        }
    }

    /**
     * 调用JS 更改标题
     *
     * @param title
     */
    @Override
    public void onChangeTitleContent(String title) {
        // Only the text changes; unlike setTitleBar, the listeners and the chrome client are left
        // as they are.
        topBar.setVisibility(View.VISIBLE);
        TextView title_bar_text = topBar.findViewById(R.id.title_bar_text);
        title_bar_text.setText(title);
    }

    @Override
    public boolean onProgressChange(View view, WebView webview, int progress) {
        final ViewGroup loadingView = rootView.findViewById(R.id.rl_loading);
        // Worked example: callbacks at 10, 60 and 100 percent. The first sees count 0 and shows
        // the waiting view, the count rises to 1 and then 2, and at 100 the view is hidden and the
        // count goes back to 0.
        if (progressCount == 0) {
            // 显示loding标识
            onShowWaitingView(true);
        }
        progressCount ++;
        // The counter resets only when the loading view is still visible at 100. A view that is
        // already hidden leaves the count non-zero, and the next load does not re-show it through
        // this path.
        if (progress == 100 && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            // 当进度条为100%，重置计算器 避免连续打开两个页面时loding不显示的bug
            progressCount = 0;
        }
        return true;
    }

    @Override
    public void onShowWaitingView(boolean isShow) {
        ViewGroup loadingView = rootView.findViewById(R.id.rl_loading);
        if (isShow) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // Runs on every show, so a custom waiting view from WebEvent is rebuilt each time.
            setWaitingView(loadingView);
        } else {
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 改变右边按钮是否可用
     *
     * @param isShow
     */
    @Override
    public void onShowRightBtn(boolean isShow) {

        if (right_bar_btn == null) {
            return;
        }

        if (isShow) {
            right_bar_btn.setVisibility(View.VISIBLE);
        } else {
            right_bar_btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否显示进度条
     *
     * @param isShow
     */
    protected void setProgressIsShow(boolean isShow) {
        // Uses whichever chrome client is current, which may be the one setTitleBar installed
        // rather than the one from init.
        webUtil.customWebChromeClient.setShowProgress(isShow);
    }

    /**
     * 调用主动调用H5方法
     *
     * @param methodName
     * @param data
     * @param callback
     */
    public void callJsFun(String methodName, String data, ICallJsCallBack callback) {
        // No callback is kept when callback is null; the lifecycle notifications below pass null.
        webUtil.callJsFun(methodName, data, callback);
    }

    /**
     * 设置等待view 在APP加载网页时显示,可由用户自定外观
     *
     * @param loadingView
     */
    private void setWaitingView(ViewGroup loadingView) {
        // Without a WebEvent listener, the layout's built-in loading view is used unchanged. A
        // non-null custom view replaces all of its children.
        if (WebEvent.getInstance().getWattingViewDisplayListener() == null) {
            return;
        }
        View customView = WebEvent.getInstance().getWattingViewDisplayListener().onWattingViewSetting(loadingView);
        if (customView != null) {
            loadingView.removeAllViews();
            loadingView.addView(customView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is told it is hidden before the WebView pauses, so the script still runs.
        callJsFun("onPageHide", "", null);
        webUtil.getWebView().onPause();
    }

    @Override
    public void onResume() {
        // JavaScript is re-enabled before resuming because onStop may have turned it off; the page
        // is notified only after the WebView has resumed.
        webUtil.getWebSettings().setJavaScriptEnabled(true);
        super.onResume();
        webUtil.getWebView().onResume();
        callJsFun("onPageShow", "", null);
    }

    @Override
    public void onStop() {
        // After the fragment stops, JavaScript stays enabled only if WebEvent's flag allows it.
        if (WebEvent.getInstance().isJSEnabledTag()) {
            webUtil.getWebSettings().setJavaScriptEnabled(true);
        } else {
            webUtil.getWebSettings().setJavaScriptEnabled(false);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Loading stops and the WebView is detached from its container before destroy is called,
        // so a destroyed view is not left in the layout.
        if (webUtil.getWebView() != null) {
            webUtil.getWebView().stopLoading();
            webUtil.getWebView().removeAllViews();
            webContainer.removeAllViews();
            webUtil.getWebView().destroy();
        }
        super.onDestroy();
    }


    /**
     * A true return from onBackEvent means the host handled back itself. Otherwise
     * TransitionHandler applies its default exit animation to the activity.
     */
    private void onBack() {
        if (getActivity() instanceof WebActivity) {
            if (!((WebActivity) getActivity()).onBackEvent()) {
                TransitionHandler.obtain().setupExitDefaultAnimation(getActivity());
            }

        } else {
            if (!onBackEvent()) {
                TransitionHandler.obtain().setupExitDefaultAnimation(getActivity());
            }
        }
    }

    /**
     * A true return from onWebGoBackEvent means the host handled it; otherwise the WebView moves
     * back one history entry.
     */
    private void onWebGoBack() {
        if (getActivity() instanceof WebActivity) {
            if (!((WebActivity) getActivity()).onWebGoBackEvent()) {
                webUtil.getWebView().goBack();
            }

        } else {
            if (!onWebGoBackEvent()) {
                webUtil.getWebView().goBack();
            }
        }
    }

    /**
     * Override to handle close or back yourself; the default false leaves it to the default exit
     * path.
     */
    public boolean onBackEvent() {
        return false;
    }
    public boolean onWebGoBackEvent() {return false;}

    /**
     * 加载初始Url
     *
     * @param webView
     */
    protected void loadUrl(WebView webView) {
    }
    /**
     * Return true when the URL has been loaded; false makes onCreateView call loadUrl(webView) and
     * then load the URL directly.
     */
    protected boolean loadUrl(WebView webView, String url) {
        return false;
    }
}
