package com.app.baseframework.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 自定义标题栏
 */
public interface IWebTitleBarDisplayListener {
    /**
     * @return 替换的标题栏，返回topBar或null则使用默认
     */
    View onTitleBarSetting(ViewGroup topBar, TextView backBtn, TextView closeBtn, TextView titleText);
}
