package com.app.baseframework.web.x5web;

import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * Title:IHandleX5WebContentListener.java
 * Description: 相关内容的实现
 */
public interface IHandleX5WebContentListener {
    /**
     * 是否添加默认的更多按钮
     *
     * @return true则增加，false则不增加@String 在浏览器中打开,@String 复制链接
     */
    boolean isAddDefaultMoreBtn();

    /**
     * 将当前的标题标签全局变量进行修改，
     * 在更多方法的设置之中进行使用
     *
     * @param curtitle 当前的标题
     */
    void onChangeTitleContent(String curtitle);

    /**
     * 进度条改变
     *
     * @param newProgress 进度条
     */
    boolean onProgressChange(View view, WebView webView, int newProgress);

    /**
     * 导航的类型
     *
     * @param navigationType 导航的类型 0：无标题，1：带标题，2：带标题且滑动渐变
     */
    void onChangeBubbleType(int navigationType);

    /**
     * 导航的样式是否显示
     *
     * @param isShow 是否显示
     */
    void onChangeBubbleHeaderHidden(boolean isShow);

    /**
     * TitleBar的隐藏或展示
     *
     * @param isShow 是否显示
     */
    void onChangeTitleBarHidden(boolean isShow);

    /**
     * 等待框的显示
     *
     * @param isShow 是否显示
     */
    void onShowWaitingView(boolean isShow);

    /**
     * 在标题显示按钮的时候，自动修改标题到当前的路由内容
     *
     * @param title 标题
     */
    void onAutoChangeTitleContent(String title);

    /**
     * 显示或隐藏标题右侧的按钮
     *
     * @param isShow 是否显示
     */
    void onShowRightBtn(boolean isShow);

    /**
     * 是否展示关闭功能
     * @param isShow 是否展示
     */
    void onShowCloseBtn(boolean isShow);

    /**
     * 更多按钮的显示或隐藏
     * @param isShowMore 是否显示更多按钮
     */
    void onChangeMoreHeaderShow(boolean isShowMore);
}
