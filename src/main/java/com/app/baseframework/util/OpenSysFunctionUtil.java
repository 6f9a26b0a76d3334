/*
 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself, and
 * NEW_TASK lets a non-activity context start it.
 */
package com.app.baseframework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统功能
 */
public class OpenSysFunctionUtil {

    /**
     * 打开拨号界面
     */
    public static void openCallPhone(Context context, String phoneNo) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialIntent);
    }
}
