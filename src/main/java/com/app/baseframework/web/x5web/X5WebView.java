/*
 * A WebView that forwards each scroll offset change, after the base handling, to one optional
 * IWebScrollChanged listener.
 */
package com.app.baseframework.web.x5web;

import android.content.Context;

import com.app.baseframework.web.interfaces.IWebScrollChanged;
import com.tencent.smtt.sdk.WebView;

/**
 * 可监听滚动的X5 WebView
 */
public class X5WebView extends WebView {
    private IWebScrollChanged iWebScrollChanged;

    public X5WebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (iWebScrollChanged != null) {
            iWebScrollChanged.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setiWebScrollChanged(IWebScrollChanged iWebScrollChanged) {
        this.iWebScrollChanged = iWebScrollChanged;
    }
}
