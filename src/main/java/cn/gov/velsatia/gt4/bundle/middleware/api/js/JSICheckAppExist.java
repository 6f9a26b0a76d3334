/*
 * Answers whether a given package is installed on the device. The JSON params name it under
 * "PackageScheme", and the callback gets "1" if the package manager knows it and "0" otherwise.
 * Malformed params yield an error bean with code 1102 instead.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

import org.json.JSONObject;

public class JSICheckAppExist extends CommonServiceProvider {

    @Override
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback webCallback) {
        try {
            // Empty params or a missing key leave the answer at "0" rather than producing an
            // error.
            String result = "0";
            if (!TextUtils.isEmpty(params)) {
                JSONObject paramsJson = new JSONObject(params);
                if (paramsJson.has("PackageScheme")) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        PackageInfo info = packageManager.getPackageInfo(paramsJson.getString("PackageScheme"), 0);
                        if (info != null) {
                            result = "1";
                        }
                    } catch (Exception e) {
                        result = "0";
                    }
                }
            }
            if (webCallback != null) {
                webCallback.callback(callbackId, callbackType, result, "");
            }
        } catch (Exception e) {
            if (null != webCallback) {
                JsErrorBean errorBean = new JsErrorBean();
                errorBean.setCode("1102");
                errorBean.setMsg("检查APP是否存在失败");
                webCallback.callback(callbackId, callbackType, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
        }
    }
}
