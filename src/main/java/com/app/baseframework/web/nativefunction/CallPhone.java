package com.app.baseframework.web.nativefunction;

import android.content.Context;

import com.app.baseframework.util.OpenSysFunctionUtil;

/**
 * Description: 打电话
 */
public class CallPhone {
    /**
     * 调用系统功能打电话
     * @param context
     * @param phoneNo 电话号码
     */
    public static void call(Context context, String phoneNo) {
        // Only forwards to the utility; no permission check is made here.
        OpenSysFunctionUtil.openCallPhone(context, phoneNo);
    }
}
