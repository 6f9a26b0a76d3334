package com.app.baseframework.web.js.define;

import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.app.baseframework.web.js.SmgNativeToXCallback;

/**
 * Description: 系统本身实现的调用类
 */

public interface IJSResultListener extends IProvider {

    /**
     * 页面值回传
     * @param requestCode
     * @param resultCode
     * @param data
     * @param smgNativeToXCallback
     */
    void onActivityResult(int requestCode, int resultCode, Intent data,
                          SmgNativeToXCallback smgNativeToXCallback);

    /**
     * 动态申请权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @param smgNativeToXCallback
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults, SmgNativeToXCallback smgNativeToXCallback);
}
