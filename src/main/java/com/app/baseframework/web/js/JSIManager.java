/*
 * Dispatches calls coming from web pages to registered interceptors and passes activity and
 * permission results on to them. All interceptors sit in one list inside a lazily created
 * singleton. Newer interceptors go to the front, so they are consulted before older ones. doAction
 * stops at the first matching interceptor whose result is not "unuse", while both broadcast
 * methods call every interceptor in list order.
 */
package com.app.baseframework.web.js;

import android.content.Context;
import android.content.Intent;

import com.app.baseframework.web.JavaScriptInterface;
import com.app.baseframework.web.js.define.AbsJSInterceptor;

import java.util.ArrayList;

public class JSIManager {

    // 内部类
    private static class JSIManagerHolder {
        public final static JSIManager instance = new JSIManager();
    }

    // 获取实例
    public static JSIManager getInstance() {
        return JSIManagerHolder.instance;
    }

    private ArrayList<AbsJSInterceptor> interceptors = new ArrayList<AbsJSInterceptor>();

    private JSIManager() {
    }

    /**
     * 增加一个拦截器实现
     * @param interceptor 拦截器实例
     */
    public void addInterceptor(AbsJSInterceptor interceptor) {
        // Index 0 puts the newest interceptor first. Adding A for "x" and then a wildcard B gives
        // the order [B, A], so B is asked first.
        interceptors.add(0, interceptor);
    }

    /**
     * 是否存在匹配该类型的非通配拦截器
     * @param type 调用类型
     * @return 存在返回true
     */
    public boolean isExist(String type) {
        boolean isFit = false;
        for (AbsJSInterceptor element : interceptors) {
            if (element.fit(type)) {
                // Wildcard interceptors fit every type, so they are skipped here. Only one
                // declared for this exact type counts.
                if (!element.isAlwayFit()) {
                    isFit = true;
                    break;
                }
            }
        }
        return isFit;
    }

    /**
     * 执行Js请求的action
     */
    public String doAction(Context context, String callbackId, String type, String data, SmgNativeToXCallback smgNativeToXCallback) {
        for (AbsJSInterceptor element : interceptors) {
            if (element.fit(type)) {
                String result = element.doAction(context, callbackId, type, data, smgNativeToXCallback);
                try {
                    // "unuse" means this interceptor declined, and the loop moves on to the next
                    // matching one.
                    if (!"unuse".equals(result)) {
                        // For these types the result goes back through the callback and the marker
                        // "unsent" is returned. Other types hand the result straight back to the
                        // caller.
                        if (JavaScriptInterface.isDefaultType(type)) {
                            smgNativeToXCallback.callback(callbackId, type, result);
                            return "unsent";
                        } else {
                            return result;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // null means nothing matched, or every match answered "unuse".
        return null;
    }

    /**
     * 开启新页面获取页面值回传
     * @param requestCode
     * @param resultCode
     * @param data
     * @param smgNativeToXCallback
     */
    public void broadcastActivityResult(int requestCode, int resultCode, Intent data, SmgNativeToXCallback smgNativeToXCallback) {
        for (AbsJSInterceptor element : interceptors) {
            element.onActivityResult(requestCode, resultCode, data, smgNativeToXCallback);
        }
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
        for (AbsJSInterceptor element : interceptors) {
            element.onRequestPermissionsResult(requestCode, permissions, grantResults, smgNativeToXCallback);
        }
    }
}
