package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.content.Context;

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;

import com.talvonia.bundle.scan.IScanResultManager;

/**
 * 扫一扫：扫码结果先交给扫码拦截器，未被处理时返回给页面
 */
public class JSIScan extends CommonServiceProvider {

    @Override
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback callback) {
        GTRouterManager.setActivityResultCallback(context, (requestCode, resultCode, data, typeFrom) -> {
            if (IScanResultManager.getInstance().onActivityResult(context, requestCode, resultCode, data) && null != callback) {
                callback.callback(callbackId, callbackType, data.getStringExtra("SCAN_CONTENT"), "");
            }
        });
        // 无人等待结果时（如扫码登录页重新扫码后即关闭）从应用打开，由扫一扫页面自行交给扫码拦截器
        IScanResultManager.getInstance().onStartScan(null == callback ? context.getApplicationContext() : context);
    }
}
