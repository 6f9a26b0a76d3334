/*
 * Callbacks from the web layer to the screen that hosts the page; GTJavaScriptInterface drives the
 * title, close button, waiting view and title bar visibility through them from JS messages.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.view.View;
import android.webkit.WebView;

public interface IHandleWebContentListener {
    // 设置标题
    void onChangeTitleContent(String title);

    // 自动设置标题
    void onAutoChangeTitleContent(String title);

    // 是否显示等待框
    void onShowWaitingView(boolean show);

    // 是否显示标题栏关闭按钮
    void onShowCloseBtn(boolean isShow);

    // 控制标题栏是否隐藏
    void onChangeTitleBarHidden(boolean isShow);

    // 是否展示右上角按钮
    void onShowRightBtn(boolean isShow);

    // 是否展示默认按钮
    boolean isAddDefaultMoreBtn();

    boolean onProgressChange(View view, WebView webView, int newProgress);
}
