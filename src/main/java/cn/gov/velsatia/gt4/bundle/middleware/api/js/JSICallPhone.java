/*
 * Handles a web page's request to dial a number. It reads the number from the "data" field of the
 * JSON params and opens the system dialer with it. It then reports "true" through the callback, or
 * an error bean with code 1101.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

import org.json.JSONObject;

public class JSICallPhone extends CommonServiceProvider {

    @Override
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback callback) {
        try {
            // The substring test only guards the parse. Params such as {"metadata":1} pass it,
            // then getString throws and the error path runs. Without "data" the number is empty.
            String sendMsg = (StringUtil.isNotBlank(params) && params.contains("data")) ? new JSONObject(params).getString("data") : "";
            openCallPhone(context, sendMsg);
            if (null != callback) {
                callback.callback(callbackId, callbackType, "true", "");
            }
        } catch (Exception e){
            if (null != callback) {
                JsErrorBean errorBean = new JsErrorBean();
                errorBean.setCode("1101");
                errorBean.setMsg("拨打电话失败");
                callback.callback(callbackId, callbackType, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
        }
    }
    private void openCallPhone(Context context,String phoneNo) {
        Intent dialIntent = new Intent();
        // ACTION_DIAL fills in the dialer rather than placing the call. The new-task flag lets a
        // non-Activity context start it. For example, {"data":"12345"} gives tel:12345.
        dialIntent.setAction(Intent.ACTION_DIAL);
        dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialIntent.setData(Uri.parse("tel:"+phoneNo));
        context.startActivity(dialIntent);
    }
}
