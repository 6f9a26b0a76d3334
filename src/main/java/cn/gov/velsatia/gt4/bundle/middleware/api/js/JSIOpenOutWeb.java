package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JSIOpenOutWeb extends CommonServiceProvider {

    @Override
    public void doAction(Context context, String params, String callbackFunctionName, String callbackData, GtAsyncCallback webCallback) {
        opOutWeb(context, callbackFunctionName, callbackData, params, webCallback);
    }

    private void opOutWeb(Context context, String callbackFunctionName, String callbackData, String params, GtAsyncCallback webCallback){
        try {
            JSONObject paramms = new JSONObject(params);
            String str1 = paramms.getString("URL");
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(str1));
            context.startActivity(i);
        } catch (JSONException | ActivityNotFoundException e) {
            if (null != webCallback) {
                JsErrorBean errorBean = new JsErrorBean();
                errorBean.setCode("1110");
                errorBean.setMsg("浏览器打开URL失败");
                webCallback.callback(callbackFunctionName, callbackData, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
        }
    }
}
