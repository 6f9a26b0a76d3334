package com.app.baseframework.view.toast;

import com.hjq.toast.Toaster;

/**
 * 吐司，由 BaseApplication 初始化的 Toaster 显示
 */
public class ToastTools {

    public static void showToast(String msg) {
        // Both overloads rely on Toaster already being initialized by BaseApplication.
        Toaster.show(msg);
    }

    /**
     * @param resId 字符串资源id
     */
    public static void showToast(int resId) {
        Toaster.show(resId);
    }
}
