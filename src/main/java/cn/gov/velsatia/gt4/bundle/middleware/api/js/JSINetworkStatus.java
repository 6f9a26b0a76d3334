/*
 * Returns the current network state to web content as JSON of the form {"status": value}, taking
 * the value from NetState.getNetWorkStatus. The params are ignored.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.content.Context;

import cn.gov.velsatia.gt4.bundle.middleware.api.utils.NetState;
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class JSINetworkStatus extends CommonServiceProvider {
    @Override
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback callback) {
        String netWorkStatus = NetState.getNetWorkStatus(context);
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("status", netWorkStatus);
        // There is no null check or catch here, so callback must be non-null and any exception
        // reaches the caller.
        callback.callback(callbackId, callbackType, JsonUtil.getJsonStringByGson(resultMap), "");
    }
}
