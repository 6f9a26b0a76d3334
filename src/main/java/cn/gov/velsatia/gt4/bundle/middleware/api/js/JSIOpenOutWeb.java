/*
 * Opens the "URL" from the JSON params in an external app, normally the browser, through an
 * ACTION_VIEW intent. A missing URL, malformed params or no app able to view the link produce an
 * error bean with code 1110. Success sends nothing back.
 */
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
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback webCallback) {
        openOutWeb(context, callbackId, callbackType, params, webCallback);
    }

    private void openOutWeb(Context context, String callbackId, String callbackType, String params, GtAsyncCallback webCallback){
        try {
            JSONObject paramsJson = new JSONObject(params);
            // getString throws JSONException when "URL" is absent, so that case takes the error
            // path too.
            String url = paramsJson.getString("URL");
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (JSONException | ActivityNotFoundException e) {
            if (null != webCallback) {
                JsErrorBean errorBean = new JsErrorBean();
                errorBean.setCode("1110");
                errorBean.setMsg("浏览器打开URL失败");
                webCallback.callback(callbackId, callbackType, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
        }
    }
}
