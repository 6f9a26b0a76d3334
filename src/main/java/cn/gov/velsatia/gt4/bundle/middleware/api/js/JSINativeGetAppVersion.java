/*
 * Collects app and device details into a NativeGetAppVersionBean and returns it to web content as
 * Gson JSON. The details are package name, version code and name, platform, model, brand, screen
 * size, status bar height and Android release. The params are never read. Any exception during
 * collection yields an error bean with code 1105.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.content.Context;
import android.os.Build;

import cn.gov.velsatia.gt4.bundle.middleware.api.bean.NativeGetAppVersionBean;
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.AppUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.DeviceUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

/**
 * 获取应用版本信息
 */
public class JSINativeGetAppVersion extends CommonServiceProvider {

    @Override
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback callback) {
        try {
            NativeGetAppVersionBean nativeGetAppVersionBean = new NativeGetAppVersionBean();
            nativeGetAppVersionBean.setAppId(context.getPackageName());
            // Concatenating with an empty string turns the numeric version code into text for the
            // bean.
            nativeGetAppVersionBean.setVersionCode(AppUtil.getAppVersionCode() + "");
            nativeGetAppVersionBean.setVersionName(AppUtil.getAppVersionName());
            nativeGetAppVersionBean.setPlatform("Android");
            nativeGetAppVersionBean.setDevicemodel(DeviceUtil.INSTANCE.getSystemModel());
            nativeGetAppVersionBean.setBrand(DeviceUtil.INSTANCE.getBrand());
            int[] size = DeviceUtil.INSTANCE.getDeviceSize();
            // Index 0 of the size array is sent as the width and index 1 as the height; a shorter
            // array throws and takes the error path.
            nativeGetAppVersionBean.setScreenWidth(String.valueOf(size[0]));
            nativeGetAppVersionBean.setScreenHeight(String.valueOf(size[1]));
            // The status bar height is sent in pixels, with no dp conversion.
            nativeGetAppVersionBean.setStatusBarHeight(String.valueOf(StatusBarUtil.getStatusBarHeight(context)));
            // The release gets an "android" prefix, so release 13 is sent as "android13".
            nativeGetAppVersionBean.setSystemversion("android" + Build.VERSION.RELEASE);
            String data = JsonUtil.getJsonStringByGson(nativeGetAppVersionBean);
            if (null != callback) {
                callback.callback(callbackId, callbackType, data, "");
            }
        } catch (Exception e){
            if (null != callback) {
                JsErrorBean errorBean = new JsErrorBean();
                errorBean.setCode("1105");
                errorBean.setMsg("获取应用信息失败");
                callback.callback(callbackId, callbackType, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
        }
    }
}
