/*
 * Passes an interceptor result back to the page by callbackId.
 */
package com.app.baseframework.web.js;

/**
 * 拦截器处理结果回传给页面
 */
public interface SmgNativeToXCallback {
    void callback(String callbackId, String type, String result);
}
