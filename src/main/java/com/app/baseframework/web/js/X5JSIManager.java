/*
 * A second singleton with the same public calls as JSIManager, forwarding each call unchanged to
 * JSIManager's single instance. Both therefore share one interceptor list and one matching order.
 * It offers no way to add interceptors, so registration goes through JSIManager.
 */
package com.app.baseframework.web.js;

import android.content.Context;
import android.content.Intent;

public class X5JSIManager {

    // 内部类
    private static class JSIManagerHolder {
        public final static X5JSIManager instance = new X5JSIManager();
    }

    // 获取实例
    public static X5JSIManager getInstance() {
        return JSIManagerHolder.instance;
    }

    private X5JSIManager(){
    }

    public boolean isExist(String method) {
        // Skips wildcard interceptors, the same way JSIManager.isExist does.
        return JSIManager.getInstance().isExist(method);
    }

    /**
     * 执行Js请求的action
     */
    public String doAction(Context context, String callbackId, String type,
                           String data, SmgNativeToXCallback smgNativeToXCallback) {
        return JSIManager.getInstance().doAction(context, callbackId, type, data, smgNativeToXCallback);
    }

    /**
     * 开启新页面获取页面值回传
     * @param requestCode
     * @param resultCode
     * @param data
     * @param smgNativeToXCallback
     */
    public void broadcastActivityResult(int requestCode, int resultCode, Intent data, SmgNativeToXCallback smgNativeToXCallback) {
        JSIManager.getInstance().broadcastActivityResult(requestCode, resultCode, data, smgNativeToXCallback);
    }

    /**
     * 回调动态申请权限
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @param smgNativeToXCallback
     */
    public void broadcastOnRequestPermissionsResult(int requestCode, String[] permissions,
                                                    int[] grantResults, SmgNativeToXCallback smgNativeToXCallback) {
        JSIManager.getInstance().broadcastOnRequestPermissionsResult(requestCode, permissions, grantResults, smgNativeToXCallback);
    }
}
