package com.app.baseframework.web;

import android.view.View;
import android.webkit.WebView;

/**
 * 网页内容变化的处理
 */
public interface IHandleWebContentListener {
    // 控制标题栏是否显示
    void onChangeTitleBarHidden(boolean isShow);

    // 控制气泡标题栏是否显示
    void onChangeBubbleHeaderHidden(boolean isShow);

    // 自动设置标题
    void onAutoChangeTitleContent(String title);

    // 设置标题
    void onChangeTitleContent(String title);

    // 进度变化，返回true则已处理
    boolean onProgressChange(View view, WebView webView, int newProgress);

    // 是否显示等待框
    void onShowWaitingView(boolean isShow);

    // 是否显示右上角按钮
    void onShowRightBtn(boolean isShow);
}
