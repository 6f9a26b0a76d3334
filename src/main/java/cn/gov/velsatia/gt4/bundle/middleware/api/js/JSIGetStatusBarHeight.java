/*
 * Reports the device's status bar height to web content, in pixels by default or in dp when the
 * JSON params carry "data":"dpi". The value is sent as a plain number string. Failures return an
 * error bean with code 1104.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.content.Context;

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.ConvertUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

import org.json.JSONObject;

/**
 * 获取手机设备状态栏高度
 */
public class JSIGetStatusBarHeight extends CommonServiceProvider {

    @Override
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback callback) {
        try {
            // Any unit other than the exact string "dpi" falls back to pixels.
            String statusHeightUnit = "pixel";
            if (StringUtil.isNotBlank(params)) {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("data")) {
                    statusHeightUnit = jsonObject.getString("data");
                }
            }
            int statusBarHeightValue = StatusBarUtil.getStatusBarHeight(context);
            if ("dpi".equals(statusHeightUnit)) {
                // The int cast truncates the converted value, so a result of 24.67 is sent as 24.
                statusBarHeightValue = (int)ConvertUtil.px2dp(statusBarHeightValue);
            }
            if (null != callback) {
                callback.callback(callbackId, callbackType, String.valueOf(statusBarHeightValue), "");
            }
        } catch (Exception e){
            if (null != callback) {
                JsErrorBean errorBean = new JsErrorBean();
                errorBean.setCode("1104");
                errorBean.setMsg("获取状态栏高度失败");
                callback.callback(callbackId, callbackType, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
        }
    }
}
