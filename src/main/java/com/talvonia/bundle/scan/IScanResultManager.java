/*
 * Opens the scan screen through the router with a capture URI built from the style, flash, album
 * and tips options, and later reads the scanned text back from onActivityResult. The text goes
 * through the registered interceptors in order, and the first one whose fit accepts it handles it.
 * The interceptor list is static, so registrations made through the single instance apply to every
 * scan result. A true return tells the caller that no interceptor claimed the content.
 */
package com.talvonia.bundle.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.app.baseframework.util.StringUtil;
import com.talvonia.bundle.scan.define.IBaseScanInterceptor;
import com.talvonia.smgrouter.SMGRouterManager;

import java.util.ArrayList;
import java.util.List;

public class IScanResultManager {
    /**
     * Order of registration sets priority; adding the same interceptor twice keeps both entries,
     * but only the first can ever match.
     */
    public static List<IBaseScanInterceptor> mInterceptor = new ArrayList<>();
    public static final int SCAN_REQUEST_CODE = 3;

    private static boolean isScanPic = true;

    private IScanResultManager() {

    }

    public final static IScanResultManager getInstance() {
        return ScanResultManagerHolder.instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static final class ScanResultManagerHolder {
        private static IScanResultManager instance = new IScanResultManager();
    }

    public static final String FUNCTION_ID = "FUNCTION_ID";

    public void addInterceptor(IBaseScanInterceptor interceptor) {
        mInterceptor.add(interceptor);
    }

    /**
     * @return false if an interceptor handled the content, true otherwise
     */
    public boolean checkContent(Context context, String content) {
        // The loop stops at the first interceptor that fits, so later ones are never asked; with
        // an empty list the method returns true.
        for (IBaseScanInterceptor interceptor : mInterceptor) {
            if (interceptor.fit(content)) {
                interceptor.doAction(context, content);
                return false;
            }
        }
        return true;
    }

    public void onStartScan(final Context context) {
        // Default chain: onStartScan(ctx) becomes style false, showFlash "1", hideAlbum "1" and
        // empty tips, which gives the query showFlash=1&style=0&hideAlbum=1 with no tips
        // parameter.
        onStartScan(context, false);
    }

    public void onStartScan(Context context, Boolean style) {
        onStartScan(context, style, "1", "1");
    }

    public void onStartScan(final Context context, Boolean style, String showFlash, String hideAlbum) {
        onStartScan(context, "", style, showFlash, hideAlbum);
    }

    /**
     * @param context
     * @param style     true 时 style=1，否则 style=0，默认为false
     * @param showFlash 1启用闪光灯 0 不启用闪光灯
     */
    public void onStartScan(final Context context, String tips, Boolean style, String showFlash, String hideAlbum) {
        // All four callback methods are empty, so found, lost, arrival and interrupt outcomes of
        // the route are ignored.
        NavigationCallback callback = new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
            }

            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onInterrupt(Postcard postcard) {
            }
        };

        Uri uri;
        // The two branches differ only in style=1 or style=0; tips is appended only when it is not
        // empty.
        if (style) {
            uri = Uri.parse("smgtextemp://smglocal/scan/capture?showFlash=" + showFlash + "&style=1&hideAlbum=" + hideAlbum + (StringUtil.isEmpty(tips) ? "" : "&tips=" + tips));
        } else {
            uri = Uri.parse("smgtextemp://smglocal/scan/capture?showFlash=" + showFlash + "&style=0&hideAlbum=" + hideAlbum + (StringUtil.isEmpty(tips) ? "" : "&tips=" + tips));
        }
        Postcard postcard = SMGRouterManager.Companion.getInstance().onAction(uri);
        // Only an Activity can receive a result, so it navigates with SCAN_REQUEST_CODE, which
        // onActivityResult matches; any other context just opens the screen, and its result never
        // reaches this class.
        if (context instanceof Activity) {
            postcard.navigation((Activity) context, IScanResultManager.SCAN_REQUEST_CODE, callback);
        } else {
            postcard.navigation(context, callback);
        }
    }


    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Returns true only when the request code matches, the result is RESULT_SCAN, the content
        // is not empty and no interceptor claimed it; in every other case it returns false,
        // including when an interceptor handled the content.
        if (requestCode == IScanResultManager.SCAN_REQUEST_CODE) {
            if (resultCode == CaptureActivity.RESULT_SCAN) {
                String result = data.getStringExtra(CaptureActivity.SCAN_CONTENT);

                if (!StringUtil.isEmpty(result)) {
                    return checkContent(context, result);
                }
            }
        }
        return false;
    }
}
