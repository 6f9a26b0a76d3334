/*
 * Closes the current page when web content asks, optionally handing a result code and data back to
 * the page that opened it. doAction pulls resultCode, resultData and cvtKey from the JSON params.
 * finishActivity then sets them as the activity result before finishing. Only failures reach the
 * callback, with code 1112.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

import org.json.JSONObject;

public class JSICloseView extends CommonServiceProvider {

    @Override
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback callback) {
        try {
            String resultCode = "";
            String resultData = "";
            String cvtKey = "";
            if (StringUtil.isNotBlank(params)) {
                JSONObject jsonObject = new JSONObject(params);
                // Each key is read only if its name appears somewhere in the raw text; absent keys
                // stay empty strings.
                resultCode = params.contains("resultCode") ? jsonObject.getString("resultCode") : "";
                resultData = params.contains("resultData") ? jsonObject.getString("resultData") : "";
                cvtKey = params.contains("cvtKey") ? jsonObject.getString("cvtKey") : "";
            }
            // The context must be an Activity, or the cast before finish throws and the error
            // callback runs. On success no callback is sent, since the page closes.
            finishActivity(context, resultCode, resultData, cvtKey);
        } catch (Exception e){
            if (null != callback) {
                JsErrorBean errorBean = new JsErrorBean();
                errorBean.setCode("1112");
                errorBean.setMsg("关闭页面失败");
                callback.callback(callbackId, callbackType, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
        }
    }

    /**
     * 关闭当前页面
     */
    private void finishActivity(Context context, String resultCode, String resultData, String cvtKey){
        // Extras are added only when non-blank, so the receiving page never sees empty values.
        Intent intent=new Intent();
        if(StringUtil.isNotBlank(resultData)){
            intent.putExtra("resultData", resultData);
        }
        if (StringUtil.isNotBlank(cvtKey)){
            intent.putExtra("cvtKey", cvtKey);
        }
        // A numeric resultCode becomes the result code, e.g. "-1" gives -1. A non-numeric one such
        // as "ok" throws inside the try and is only logged, and the page still closes with no
        // result set.
        if(StringUtil.isNotBlank(resultCode)){
            try {
                ((Activity)context).setResult(Integer.parseInt(resultCode),intent);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Data without a code is returned under result code 9090. With neither code nor data,
            // no result is set before finishing.
            if(StringUtil.isNotBlank(resultData)){
                ((Activity)context).setResult(9090, intent);
            }
        }
        ((Activity)context).finish();
    }
}
