/*
 * Hosts an X5 web view inside a fragment. onCreateView inflates the layout, creates the web view
 * and wraps it in an X5WebUtil. It then reads the arguments bundle to build either the app-mode
 * bar or the classic title bar, set the screen orientation and load the url. The settings, loading
 * and back hooks go to the host activity when it implements IX5WebViewEventListener, and otherwise
 * to this fragment's overridable methods. Fields such as isAppView, curtitle, isShowMore and
 * isShowCloseBtnState carry state from the bar setup to the later IHandleX5WebContentListener
 * callbacks. The lifecycle overrides call the page's onPageShow and onPageHide functions and
 * pause, resume and destroy the web view.
 */
package com.app.baseframework.web.x5web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.baseframework.util.DensityUtil;
import com.app.baseframework.util.DevicesResolutionUtil;
import com.app.baseframework.util.JsonUtil;
import com.app.baseframework.util.ScreenUtil;
import com.app.baseframework.util.StringUtil;
import com.app.baseframework.util.activitytransition.TransitionHandler;
import com.app.baseframework.view.customview.LineProgressView;
import com.app.baseframework.web.AndroidBug5497Workaround;
import com.app.baseframework.web.R;
import com.app.baseframework.web.choosedialog.ChooseItemDialog;
import com.app.baseframework.web.choosedialog.ChooseManager;
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean;
import com.app.baseframework.web.choosedialog.define.ChooseItemClickListener;
import com.app.baseframework.web.interfaces.ICallJsCallBack;
import com.app.baseframework.web.interfaces.IWebScrollChanged;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:WebX5Fragment.java
 * Description: Web基本类，实现Web的参数处理
 */
public class WebX5Fragment extends Fragment implements IHandleX5WebContentListener {
    /**
     * Created in onCreateView and also handed to an X5WebActivity host, so both share one
     * instance. It is null before the view exists, while the lifecycle, back and reload methods
     * dereference it without checking.
     */
    public X5WebUtil webUtil;
    private View rootView;
    /**
     * Last title applied; onChangeBubbleType reuses it to rebuild the app bar for bubble types 1
     * and 2.
     */
    private String curtitle = "";
    protected ViewGroup topBar;
    /**
     * Read from the "isAutoFillTitle" argument; onAutoChangeTitleContent does nothing unless it is
     * true.
     */
    private Boolean isAutoFillTitle = false;
    /**
     * Counts onProgressChange calls since the waiting view was last shown; a value of 0 means the
     * next call shows it again. It is reset only when progress 100 arrives while the loading view
     * is still visible.
     */
    private int progressCount;
    private LineProgressView lineProgressView;
    /**
     * isAppView decides which bar the later callbacks touch. isHaveBubbletitle is true only when
     * the app bar was built with a title, and it enables the back-button adjustment in
     * onProgressChange.
     */
    private boolean isAppView, isHaveBubbletitle;
    protected ViewGroup app_bar;
    protected LinearLayout right_bar_btn;
    private ImageView bubble_back_btn;
    private TextView bubble_title_bar_text;

    /**
     * Holds the web view created in code; onDestroy empties it before destroying the view.
     */
    protected FrameLayout webContainer;
    //是否显示更多
    private boolean isShowMore = true;
    //是否允许关闭功能：-1 未设置，0 不显示，1 显示
    private int isShowCloseBtnState=-1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of base_webview to be a FrameLayout.
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.base_webview, container, false);
        this.rootView = rootView;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isAutoFillTitle = bundle.getBoolean("isAutoFillTitle", false);
            boolean inputMode = bundle.getBoolean("inputmode", false);
            // The "inputmode" argument applies AndroidBug5497Workaround to the host activity
            // before any views are set up.
            if (inputMode) {
                AndroidBug5497Workaround.assistActivity(getActivity());
            }
        }
        topBar = rootView.findViewById(R.id.top_bar);
        webContainer = rootView.findViewById(R.id.webContainer);
        // The web view is built here rather than inflated and added to webContainer, which
        // onDestroy later clears.
        X5WebView webView = new X5WebView(getActivity());
        webContainer.addView(webView);
        lineProgressView = rootView.findViewById(R.id.lineProgressView);
        // init must run before getWebSettings is used just below.
        this.webUtil = new X5WebUtil(getActivity(), this, lineProgressView, webView, this);
        //初始化相关的类
        webUtil.init();
        if (getActivity() instanceof X5WebActivity) {
            ((X5WebActivity) getActivity()).webUtil = this.webUtil;
        }
        // When the activity implements the listener, its configuratWebSetting fully replaces this
        // fragment's, so the global X5WebEvent config applied by the fragment's default is
        // skipped.
        IX5WebViewEventListener x5WebViewEventListener = getX5WebViewEventListener();
        if (x5WebViewEventListener != null) {
            x5WebViewEventListener.configuratWebSetting(this.webUtil.getWebSettings());
        } else {
            configuratWebSetting(this.webUtil.getWebSettings());
        }
        if (bundle != null) {
            // In app mode the app bar is built even with an empty title. Otherwise the title bar
            // appears only for a non-empty title. With auto-fill and no title, only
            // fitsSystemWindows is set, and the bar comes later through onAutoChangeTitleContent.
            if (bundle.getBoolean("isAppView", false)) {
                setAppBar(bundle.getString("title"));
            } else {
                if (StringUtil.isNotEmpty(bundle.getString("title"))) {
                    String title = bundle.getString("title");
                    rootView.setFitsSystemWindows(true);
                    setTitleBar(title, topBar);
                } else if (isAutoFillTitle) {
                    rootView.setFitsSystemWindows(true);
                }
            }
            if (StringUtil.isNotEmpty(bundle.getString("screenOrientation"))) {
                // The orientation arrives as a String; for example "1" becomes 1 and selects
                // landscape. Integer.valueOf throws NumberFormatException for text that is not
                // numeric.
                int screenOrientation = Integer.valueOf(bundle.getString("screenOrientation"));
                setScreenOrientation(screenOrientation);
            }
            // A true result from the two-argument loadUrl means the hook handled loading. On
            // false, the one-argument hook runs and then the web view loads the url itself, which
            // may be null if the key is absent.
            String url = bundle.getString("url");
            //开始进行加载地址
            if (x5WebViewEventListener != null) {
                if (!x5WebViewEventListener.loadUrl(webView, url)) {
                    x5WebViewEventListener.loadUrl(webView);
                    webView.loadUrl(url);
                }
            } else {
                if (!loadUrl(webView, url)) {
                    loadUrl(webView);
                    webView.loadUrl(url);
                }
            }
        } else {
            //开始进行加载地址
            if (x5WebViewEventListener != null) {
                // Without arguments there is no url, so only the one-argument hook runs and the
                // fragment loads nothing itself.
                x5WebViewEventListener.loadUrl(webView);
            } else {
                loadUrl(webView);
            }
        }
        return rootView;
    }

    /**
     * Returns null when the host does not implement the interface, including when there is no
     * host, since instanceof on null is false.
     */
    private IX5WebViewEventListener getX5WebViewEventListener() {
        if (getActivity() instanceof IX5WebViewEventListener) {
            return (IX5WebViewEventListener) getActivity();
        }
        return null;
    }

    protected void setTitleBar(String title) {
        setTitleBar(title, topBar);
    }

    /**
     * @param screenOrientation 界面屏幕方向：
     *                          0 竖屏 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
     *                          1 横屏 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
     *                          2 自适应 ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
     *                          默认竖屏
     */
    private void setScreenOrientation(int screenOrientation) {
        // Codes 0, 1 and 2 request an orientation only when it differs from the current request.
        // Any other code, such as 5, sets portrait unconditionally.
        switch (screenOrientation) {
            case 0://竖屏 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case 1://横屏 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case 2://自适应 ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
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
     * An empty title with no scroll fade gives the transparent, title-less app bar used by bubble
     * type 0.
     */
    protected void setAppBar() {
        setAppBar("", false);
    }

    protected void setAppBar(String title) {
        // The fade flag comes from the "isAppViewTitleScroll" argument, so fragment arguments must
        // be set whenever this overload runs, including from onChangeBubbleType case 1.
        setAppBar(title, getArguments().getBoolean("isAppViewTitleScroll", false));
    }

    /**
     * app模式的设置
     *
     * @param title         标题
     * @param isTitleScroll 界面的上滑，是否有渐变渐变的效果
     */
    protected void setAppBar(String title, boolean isTitleScroll) {
        // Extra menu items come from the activity intent's "chooseJson" extra, not from the
        // fragment arguments. The parsed list is captured by the more-button listener below.
        isAppView = true;
        String chooseItemJson = "";
        if (getActivity().getIntent().getExtras() != null) {
            chooseItemJson = getActivity().getIntent().getExtras().getString("chooseJson");
        }
        List<ChooseItemBean> chooseItemBeans = (List<ChooseItemBean>) JsonUtil.getClazzByGson(chooseItemJson, ChooseItemBean.class);
        app_bar = rootView.findViewById(R.id.app_bar);
        // Top padding equal to the status bar height keeps the bar's content below the status bar
        // while the classic topBar is hidden.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
        app_bar.setPadding(0, statusBarHeight, 0, 0);
        topBar.setVisibility(View.GONE);
        app_bar.setVisibility(View.VISIBLE);
        View bubble_bottom_line = app_bar.findViewById(R.id.bubble_bottom_line);
        bubble_title_bar_text = app_bar.findViewById(R.id.bubble_title_bar_text);
        bubble_back_btn = app_bar.findViewById(R.id.bubble_back_btn);
        // A titled bar is white, with a bottom line and visible text. The progress line is
        // anchored below app_bar, or below top_bar in scroll mode, where the bar starts
        // transparent.
        if (StringUtil.isNotBlank(title)) {
            curtitle = title;
            isHaveBubbletitle = true;
            app_bar.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            bubble_bottom_line.setVisibility(View.VISIBLE);
            bubble_title_bar_text.setVisibility(View.VISIBLE);
            bubble_title_bar_text.setText(title);
            if (!isTitleScroll) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.app_bar);
                lineProgressView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
                lineProgressView.setLayoutParams(layoutParams);
            }
            // Back first steps through the web history and leaves the page only when there is
            // none.
            bubble_back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webUtil.getWebView().canGoBack()) {
                        onWebGoBack();
                    } else {
                        onBack();
                    }
                }
            });
        } else {
            // Without a title the bar is transparent with no line, text or back button.
            isHaveBubbletitle = false;
            app_bar.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            bubble_bottom_line.setVisibility(View.INVISIBLE);
            bubble_title_bar_text.setVisibility(View.INVISIBLE);
            bubble_back_btn.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
            lineProgressView.setLayoutParams(layoutParams);
        }
        // Scroll mode overrides the title branch's white background with fully transparent white,
        // and the opacity then follows the scroll offset.
        if (isTitleScroll) {
            final int realHeight = DevicesResolutionUtil.getRealHeight(getContext());
            app_bar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            bubble_bottom_line.setVisibility(View.INVISIBLE);
            webUtil.getWebView().setiWebScrollChanged(new IWebScrollChanged() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // Only a negative offset returns early; back at the very top (0) the bar turns
                    // transparent again.
                    if (t < 0) {
                        return;
                    }
                    // The bar becomes opaque after scrolling one third of the real screen height.
                    // For example, with a realHeight of 1920, t=320 gives 320/640=0.5 and alpha
                    // 127, and any t of 640 or more is capped at 255.
                    float alpha = t / (Float.valueOf(realHeight) / 3);
                    if (alpha > 1f) {
                        alpha = 1.0f;
                    }
                    int num = (int) (alpha * 255);
                    app_bar.setBackgroundColor(Color.argb(num, 255, 255, 255));
                }
            });
        }
        // Close calls onBack directly and ignores the web history.
        ImageView app_bar_more_btn = app_bar.findViewById(R.id.app_bar_more_btn);
        ImageView app_bar_close_btn = app_bar.findViewById(R.id.app_bar_close_btn);
        app_bar_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreBtnEvent(chooseItemBeans);
            }
        });
        app_bar_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
    }

    /**
     * Menu order: refresh first, then the browser and copy items if isAddDefaultMoreBtn is true,
     * then the chooseJson items, then the items held by webUtil. Duplicates are kept.
     */
    private void moreBtnEvent(List<ChooseItemBean> chooseItemBeans) {
        //展示底部的更多按钮
        ChooseItemBean refreshItem = new ChooseItemBean("刷新", "", "refresh", "");
        List<ChooseItemBean> chooseItemBeanList = new ArrayList<>();
        chooseItemBeanList.add(refreshItem);
        if (isAddDefaultMoreBtn()) {
            ChooseItemBean openInBrowserItem = new ChooseItemBean("在浏览器中打开", "", "webBrowser", "");
            ChooseItemBean copyUrlItem = new ChooseItemBean("复制链接", "", "copyUrl", "");
            chooseItemBeanList.add(openInBrowserItem);
            chooseItemBeanList.add(copyUrlItem);
        }
        if (chooseItemBeans != null) {
            for (ChooseItemBean chooseItemBean : chooseItemBeans) {
                chooseItemBeanList.add(chooseItemBean);
            }
        }
        if (webUtil != null) {
            if (webUtil.getChooseItemBeans() != null) {
                for (ChooseItemBean chooseItemBean : webUtil.getChooseItemBeans()) {
                    chooseItemBeanList.add(chooseItemBean);
                }
            }
        }
        // The merged list goes to the dialog as JSON. A clicked item is passed with webUtil to
        // ChooseManager, and the click is ignored if webUtil is null.
        ChooseItemDialog chooseItemDialog = ChooseItemDialog.Companion.newInstance(JsonUtil.getJsonStringByGson(chooseItemBeanList));
        chooseItemDialog.setItemClickListener(new ChooseItemClickListener() {
            @Override
            public void onClick(ChooseItemBean chooseItemBean) {
                if (webUtil != null) {
                    ChooseManager.INSTANCE.doAction(getActivity(), chooseItemBean, webUtil);
                }
            }
        });
        chooseItemDialog.show(getActivity().getSupportFragmentManager(), ChooseItemDialog.class.toString());
    }

    /**
     * Switches to classic title-bar mode and records the title. It reapplies the stored
     * more-button visibility, hides the right button when X5WebEvent disables it, and hides the
     * app bar.
     */
    private void setTitleBar(String title, ViewGroup topBar) {
        isAppView = false;
        curtitle = title;
        String chooseItemJson = "";
        if (getActivity().getIntent().getExtras() != null) {
            chooseItemJson = getActivity().getIntent().getExtras().getString("chooseJson");
        }
        List<ChooseItemBean> chooseItemBeans = (List<ChooseItemBean>) JsonUtil.getClazzByGson(chooseItemJson, ChooseItemBean.class);
        //更多的头部的设置
        onChangeMoreHeaderShow(isShowMore);
        // This is the only place right_bar_btn is set, so onShowRightBtn does nothing until a
        // title bar has been built.
        right_bar_btn = topBar.findViewById(R.id.right_bar_btn);
        //隐藏右边的按钮
        if (!X5WebEvent.getInstance().isShowRightBtn()) {
            right_bar_btn.setVisibility(View.INVISIBLE);
        }
        topBar.setVisibility(View.VISIBLE);
        //隐藏app模式的标题栏
        rootView.findViewById(R.id.app_bar).setVisibility(View.GONE);
        TextView title_bar_text = topBar.findViewById(R.id.title_bar_text);
        title_bar_text.setText(title);
        TextView back_btn = topBar.findViewById(R.id.back_btn);
        TextView web_close_btn = topBar.findViewById(R.id.web_close_btn);
        // The listeners are kept in locals so they can be attached again if a custom layout
        // replaces the bar's children below.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        };
        web_close_btn.setOnClickListener(closeListener);
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webUtil.getWebView().canGoBack()) {
                    onWebGoBack();
                } else {
                    onBack();
                }
            }
        };
        back_btn.setOnClickListener(backListener);
        ImageView title_more_btn = this.topBar.findViewById(R.id.title_more_btn);
        View.OnClickListener moreListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreBtnEvent(chooseItemBeans);
            }
        };
        if (title_more_btn != null) {
            title_more_btn.setOnClickListener(moreListener);
        }
        //关闭按钮事件
        boolean isclose = false;
        // A global title-bar listener may style the buttons or return a new view. When the
        // returned view differs from topBar, it replaces all of topBar's children on a transparent
        // background.
        if (X5WebEvent.getInstance().getTitleBarDisplayListener() != null) {
            View view = X5WebEvent.getInstance().getTitleBarDisplayListener().onTitleBarSetting(topBar, back_btn, web_close_btn, title_bar_text);
            if (view != null) {
                if (topBar != view) {
                    topBar.setBackgroundResource(android.R.color.transparent);
                    topBar.removeAllViews();
                    topBar.addView(view);
                    // After a replacement, the buttons are looked up in the new layout, may be null,
                    // and take the same click listeners.
                    web_close_btn = view.findViewById(R.id.web_close_btn);
                    if (web_close_btn != null) {
                        web_close_btn.setOnClickListener(closeListener);
                    }
                    View new_back_btn = view.findViewById(R.id.back_btn);
                    if (new_back_btn != null) {
                        new_back_btn.setOnClickListener(backListener);
                    }
                    View new_more_btn = view.findViewById(R.id.title_more_btn);
                    if (new_more_btn != null) {
                        new_more_btn.setOnClickListener(moreListener);
                    }
                }
            }
            // The default close state is taken from whether the current close button ended up
            // visible. With no listener registered it stays false.
            if (web_close_btn != null) {
                if (web_close_btn.getVisibility() == View.VISIBLE) {
                    isclose = true;
                }
            }
        }
        //当页面有参数变换的时候则起效
        switch (isShowCloseBtnState) {
            // A state set through onShowCloseBtn overrides the default: 0 hides and 1 shows, while
            // -1 keeps the computed value. For example, if the listener shows close but the page
            // called onShowCloseBtn(false), the button is hidden.
            case 0:
                isclose = false;
                break;
            case 1:
                isclose = true;
                break;
        }
        // The visibility is applied and the button is passed to webUtil with the final flag. This
        // is skipped when a custom layout has no close button.
        if (web_close_btn != null) {
            web_close_btn.setVisibility(isclose ? View.VISIBLE : View.GONE);
            //关闭按钮的控制事件
            webUtil.setWebChromeClient(web_close_btn, isclose);
        }
    }

    /**
     * onPause and onResume use this with a null callback to notify the page.
     */
    public void callJsFun(String function, String content, ICallJsCallBack iCallJsCallBack) {
        webUtil.callJsFun(function, content, iCallJsCallBack);
    }

    /**
     * 配置WebView的配置内容
     *
     * @param webSettings WebSettings
     */
    protected void configuratWebSetting(WebSettings webSettings) {
        // The default hook applies the global X5WebEvent config only when one is registered.
        if (X5WebEvent.getInstance().getWebViewConfig() != null) {
            X5WebEvent.getInstance().getWebViewConfig().configuratWebSetting(webSettings);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // webUtil sees the result before the superclass does.
        webUtil.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onReload() {
        webUtil.getWebView().reload();
    }

    @Override
    public void onChangeTitleBarHidden(boolean isShow) {
        // A null topBar, before onCreateView, makes this a no-op.
        if (topBar != null) {
            topBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onChangeBubbleHeaderHidden(boolean isShow) {
        // app_bar is looked up again from rootView each time, so the view must already exist.
        View view = rootView.findViewById(R.id.app_bar);
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChangeBubbleType(int bubble) {
        // Only applies in app mode. 0 rebuilds without a title, 1 uses curtitle with the
        // argument's scroll flag, and 2 forces the scroll fade; other values are ignored.
        if (!isAppView) {
            return;
        }
        switch (bubble) {
            case 0:
                setAppBar();
                break;
            case 1:
                setAppBar(curtitle);
                break;
            case 2:
                setAppBar(curtitle, true);
                break;
        }
    }

    @Override
    public void onAutoChangeTitleContent(String title) {
        // Only when auto-fill is on and the title is non-empty. It rebuilds the whole bar of the
        // current mode, reattaching every listener, rather than just changing the text.
        if (isAutoFillTitle) {
            if (StringUtil.isNotEmpty(title)) {
                if (isAppView) {
                    setAppBar(title);
                } else {
                    setTitleBar(title);
                }
            }
        }
    }

    @Override
    public void onChangeTitleContent(String curtitle) {
        // In app mode only the text changes and the bar is made visible. In title-bar mode the
        // full setTitleBar runs again, which also hides the app bar.
        this.curtitle = curtitle;
        if (isAppView) {
            if (app_bar != null) {
                app_bar.setVisibility(View.VISIBLE);
                bubble_title_bar_text = app_bar.findViewById(R.id.bubble_title_bar_text);
                bubble_title_bar_text.setText(curtitle);
            }
        } else {
            setTitleBar(curtitle);
        }
    }

    @Override
    public boolean onProgressChange(View view, WebView webView, int newProgress) {
        // Trace: the first call, at count 0, shows the waiting view; the count then grows with
        // each call. At 100 the loading view is hidden and the count reset to 0, but only if it
        // was still visible.
        ViewGroup rl_loading = rootView.findViewById(R.id.rl_loading);
        if (progressCount == 0) {
            onShowWaitingView(true);
        }
        progressCount++;
        if (newProgress == 100) {
            //加载完成时隐藏等待框
            if (rl_loading.getVisibility() == View.VISIBLE) {
                rl_loading.setVisibility(View.GONE);
                progressCount = 0;
            }
        }
        // With history the back button shows and the title gets 6dp of right padding. Without
        // history the button is gone and 10dp of left padding replaces its space.
        if (bubble_back_btn != null && bubble_title_bar_text != null) {
            if (isHaveBubbletitle) {
                //根据界面的变化做微调
                if (webView.canGoBack()) {
                    bubble_back_btn.setVisibility(View.VISIBLE);
                    bubble_title_bar_text.setPadding(0, 0, DensityUtil.dp2px(6), 0);
                } else {
                    bubble_back_btn.setVisibility(View.GONE);
                    bubble_title_bar_text.setPadding(DensityUtil.dp2px(10), 0, DensityUtil.dp2px(6), 0);
                }
            }
        }
        // Always returns true.
        return true;
    }

    @Override
    public void onShowWaitingView(boolean isShow) {
        ViewGroup rl_loading = rootView.findViewById(R.id.rl_loading);
        // Showing reapplies the custom waiting view on every call.
        if (isShow) {
            if (rl_loading.getVisibility() != View.VISIBLE) {
                rl_loading.setVisibility(View.VISIBLE);
            }
            setWaitingView(rl_loading);
        } else {
            if (rl_loading.getVisibility() != View.GONE) {
                rl_loading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onShowRightBtn(boolean isShow) {
        // Hiding uses INVISIBLE, so the button keeps its space in the bar.
        if (right_bar_btn == null) {
            return;
        }
        if (isShow) {
            right_bar_btn.setVisibility(View.VISIBLE);
        } else {
            right_bar_btn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onShowCloseBtn(boolean isShow) {
        // The state is remembered for the next setTitleBar and pushed to the chrome client right
        // away.
        if (isShow) {
            isShowCloseBtnState = 1;
        } else {
            isShowCloseBtnState = 0;
        }
        if (isShow) {
            webUtil.customWebChromeClient.controlCloseView(true);
        } else {
            webUtil.customWebChromeClient.controlCloseView(false);
        }
    }

    @Override
    public void onChangeMoreHeaderShow(boolean isShowMore) {
        // The flag is stored even in app mode, so a later setTitleBar applies it. Exceptions are
        // swallowed, and a layout without a more button returns early.
        try {
            this.isShowMore = isShowMore;
            if (!isAppView) {
                if (rootView != null) {
                    View moreBtnV = rootView.findViewById(R.id.title_more_btn);
                    if (moreBtnV == null) {
                        return;
                    }
                    if (isShowMore) {
                        moreBtnV.setVisibility(View.VISIBLE);
                    } else {
                        moreBtnV.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }


    protected void setProgressIsShow(boolean isShow) {
        // Delegates to the chrome client held by webUtil.
        webUtil.customWebChromeClient.setShowProgress(isShow);
    }

    private void setWaitingView(ViewGroup rl_loading) {
        // When the global listener returns a view, it replaces all children of the loading
        // container.
        if (X5WebEvent.getInstance().getWattingViewDisplayListener() != null) {
            View view = X5WebEvent.getInstance().getWattingViewDisplayListener().onWattingViewSetting(rl_loading);
            if (view != null) {
                rl_loading.removeAllViews();
                rl_loading.addView(view);
            }
        }
    }

    @Override
    public void onPause() {
        // The page hears onPageHide before the web view is paused.
        super.onPause();
        callJsFun("onPageHide", "", null);
        webUtil.getWebView().onPause();
    }

    @Override
    public void onResume() {
        // JavaScript is re-enabled before resuming, because onStop may have turned it off. The
        // page then hears onPageShow once the web view has resumed.
        webUtil.getWebSettings().setJavaScriptEnabled(true);
        super.onResume();
        webUtil.getWebView().onResume();
        callJsFun("onPageShow", "", null);
    }

    @Override
    public void onStop() {
        // While stopped, JavaScript stays on only if the global X5WebEvent flag allows it.
        if (X5WebEvent.getInstance().isJSEnabledTag()) {
            webUtil.getWebSettings().setJavaScriptEnabled(true);
        } else {
            webUtil.getWebSettings().setJavaScriptEnabled(false);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and the view detached from webContainer before destroy, all before
        // super.onDestroy.
        if (webUtil.getWebView() != null) {
            webUtil.getWebView().stopLoading();
            webUtil.getWebView().removeAllViews();
            webContainer.removeAllViews();
            webUtil.getWebView().destroy();
        }
        super.onDestroy();
    }

    /**
     * If neither the host listener nor onBackEvent intercepts, the default exit animation from
     * TransitionHandler is applied to the activity.
     */
    private void onBack() {
        IX5WebViewEventListener x5WebViewEventListener = getX5WebViewEventListener();
        if (x5WebViewEventListener != null) {
            if (!x5WebViewEventListener.onBackEvent()) {
                //直接返回
                TransitionHandler.obtain().setupExitDefaultAnimation(getActivity());
            }
        } else {
            if (!onBackEvent()) {
                //直接返回
                TransitionHandler.obtain().setupExitDefaultAnimation(getActivity());
            }
        }
    }

    /**
     * 该方法得到true代表会拦截其处理
     *
     * @return true则拦截返回操作
     */
    public boolean onBackEvent() {
        // The default never intercepts; subclasses return true to handle back themselves.
        return false;
    }

    /**
     * Same dispatch as onBack, but the fallback steps back in the web history.
     */
    private void onWebGoBack() {
        IX5WebViewEventListener x5WebViewEventListener = getX5WebViewEventListener();
        if (x5WebViewEventListener != null) {
            if (!x5WebViewEventListener.onWebGoBackEvent()) {
                //直接返回
                webUtil.getWebView().goBack();
            }
        } else {
            if (!onWebGoBackEvent()) {
                //直接返回
                webUtil.getWebView().goBack();
            }
        }
    }

    /**
     * web的onBackEvent返回事件
     *
     * @return true代表不执行web中的back操作，false则执行web中的back操作
     */
    public boolean onWebGoBackEvent() {
        // The default returns false, so the web view goes back.
        return false;
    }

    /**
     * 绑定数据url
     * 数据的输入
     *
     * @param webView X5WebView
     * @param url     需要被加载的路由
     * @return false则代表是需要另外处理路由的效果
     */
    protected boolean loadUrl(WebView webView, String url) {
        // The default returns false, so the fragment's own path always runs the one-argument hook
        // and then loads the url itself.
        return false;
    }

    /**
     * 绑定数据url
     * 数据的输入
     *
     * @param webView WebView
     */
    protected void loadUrl(WebView webView) {

    }

    @Override
    public boolean isAddDefaultMoreBtn() {
        // The default false leaves the menu with refresh and any extra items only.
        return false;
    }
}
