/*
 * Application-level setup for the demo. At creation it sets the progress dialog colour and routes
 * web page requests to the JS interceptor registry, where it also registers an interceptor for the
 * type "exampleInfo". A page request goes from WebEvent's listener to JSIManager.doAction. Any
 * answer passed to the callback goes back to the page through WebUtil.sendMsgToJs with the same
 * callbackId and type. lazyInit computes the device ID on a pooled thread, and the remaining
 * lifecycle methods do nothing.
 */
package com.app.baseframework.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import com.app.baseframework.lifecycle.IAppLifeCycle;
import com.app.baseframework.manager.ThreadPoolManager;
import com.app.baseframework.util.ApkUtil;
import com.app.baseframework.util.DeviceUtil;
import com.app.baseframework.view.dialog.ProgressDialog;
import com.app.baseframework.web.IHandleRequestTypeListener;
import com.app.baseframework.web.WebEvent;
import com.app.baseframework.web.WebUtil;
import com.app.baseframework.web.js.JSIManager;
import com.app.baseframework.web.js.SmgNativeToXCallback;
import com.app.baseframework.web.js.define.AbsJSInterceptor;

/**
 * 示例组件：启动时设置进度框颜色并接入网页交互（exampleInfo 回答版本号），延迟初始化时在后台生成设备标识
 */
public class ExampleAppLifeCycle implements IAppLifeCycle {

    @Override
    public void onCreate(Application application) {
        ProgressDialog.setWholeColor(Color.parseColor("#E65100"));
        JSIManager.getInstance().addInterceptor(new AbsJSInterceptor() {
            @Override
            public String doAction(Context context, String callbackId, String type, String url, SmgNativeToXCallback smgNativeToXCallback) {
                // The version text is answered as the return value directly, without going through
                // the callback.
                return "版本 " + ApkUtil.getVersionName();
            }

            @Override
            protected String returnType() {
                return "exampleInfo";
            }
        });
        WebEvent.getInstance().setHandleRequestTypeListener(new IHandleRequestTypeListener() {
            @Override
            public String handleRequestType(Context context, String callbackId, String type, String data, final WebUtil webUtil) {
                // The callbackId and type are passed back unchanged, so the page receives a later
                // answer under the same id it sent.
                return JSIManager.getInstance().doAction(context, callbackId, type, data, new SmgNativeToXCallback() {
                    @Override
                    public void callback(String callbackId, String type, String result) {
                        webUtil.sendMsgToJs(callbackId, type, result);
                    }
                });
            }
        });
    }

    @Override
    public void lazyInit(final Application application) {
        ThreadPoolManager.getInstance().handlerRunnable(new Runnable() {
            @Override
            public void run() {
                // The returned value is discarded; the call matters because getDeviceID stores a
                // generated ID in preferences, so later calls only read it.
                DeviceUtil.getDeviceID(application);
            }
        }, true);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
