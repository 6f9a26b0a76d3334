package com.talvonia.bundle.scan.define;

import android.content.Context;

/**
 * 扫码结果拦截器：fit 为 true 时由 doAction 处理扫到的内容
 */
public interface IBaseScanInterceptor {

    boolean fit(String scanString);

    void doAction(Context context, String scanString);
}
