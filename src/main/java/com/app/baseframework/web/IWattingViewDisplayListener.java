package com.app.baseframework.web;

import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义等待框
 */
public interface IWattingViewDisplayListener {
    /**
     * @param loadingView 默认等待框
     * @return 替换的等待框，null 则使用默认
     */
    View onWattingViewSetting(ViewGroup loadingView);
}
