/*
 * Opens another installed app for web content, either through a URL in "APPURL" or through the
 * launch activity of the package named in "PackageScheme". doAction tries the URL first. If a
 * package is also given, or the URL step was skipped or its JSON failed, checkApp confirms the
 * package is installed and openApp launches it. Failures report an error bean with code 1109, and
 * success sends no callback.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开本地 app
 * */
public class JSIOpenLocalApp extends CommonServiceProvider {

    @Override
    public void doAction(Context context, String params, String callbackId, String callbackType, GtAsyncCallback callback) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            // An empty or missing APPURL skips straight to the package check.
            if (paramsJson.has("APPURL") && StringUtil.isNotEmpty(paramsJson.getString("APPURL"))){
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(paramsJson.getString("APPURL")));
                // When both keys are present, the URL is opened and the package is then checked
                // and launched as well.
                context.startActivity(intent);
                // 只给了APPURL时，打开即完成，不再按包名检查
                if (!paramsJson.has("PackageScheme")) {
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            JsErrorBean errorBean = new JsErrorBean();
            errorBean.setCode("1109");
            errorBean.setMsg("打开本地APP失败");
            if (null != callback) {
                callback.callback(callbackId, callbackType, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
            return;
        }
        boolean isAppInstalled = checkApp(context, params);
        if (!isAppInstalled) {
            JsErrorBean errorBean = new JsErrorBean();
            errorBean.setCode("1109");
            errorBean.setMsg("打开本地APP失败");
            if (null != callback) {
                callback.callback(callbackId, callbackType, "error", JsonUtil.getJsonStringByGson(errorBean));
            }
            return;
        }
        openApp(context, params);
    }

    /**
     * 启动外部 app
     *
     * @param packageScheme：包含 PackageScheme（包名）的参数 JSON
     */
    private void openApp(Context context, String packageScheme) {
        Intent intentLaunch = null;
        if (packageScheme != null && !packageScheme.equals("")) {
            try {
                JSONObject jsonParams = new JSONObject(packageScheme);
                if (jsonParams.has("PackageScheme")) {
                    PackageManager packageManager = context.getPackageManager();
                    // getLaunchIntentForPackage returns null for a package with no launcher entry;
                    // then nothing is started and nothing is reported.
                    intentLaunch = packageManager.getLaunchIntentForPackage(jsonParams.getString("PackageScheme"));
                    if (intentLaunch != null) {
                        // The new-task flag allows starting from a non-Activity context. The other
                        // two flags reuse and reset the app's existing task and clear activities
                        // above the target.
                        intentLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(intentLaunch);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查 packagerName 是否正确
     *
     * @param packageScheme：包含 PackageScheme（包名）的参数 JSON
     * @return true：存在；false：不存在
     */
    private boolean checkApp(Context context, String packageScheme) {
        boolean bRet = false;
        // Null or empty params mean there is no package to check, so the answer is false.
        if (packageScheme == null || packageScheme.equals("")) return bRet;
        try {
            JSONObject jsonParams = new JSONObject(packageScheme);
            if (jsonParams.has("PackageScheme")) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    // Only a successful lookup counts as installed. NameNotFoundException means
                    // absent, and a missing key or bad JSON also ends in false.
                    packageManager.getPackageInfo(jsonParams.getString("PackageScheme"), 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }
}
