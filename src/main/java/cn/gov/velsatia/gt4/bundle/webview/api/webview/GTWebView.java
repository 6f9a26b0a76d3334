/*
 * WebView that passes every scroll change to an optional IWebScrollChanged listener and, when
 * inflated from XML, keeps link navigation inside itself. The one-argument constructor only sets a
 * background colour and installs no client.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gov.velsatia.gt4.bundle.webview.api.interfaces.IWebScrollChanged;

public class GTWebView extends WebView {
    private IWebScrollChanged iWebScrollChanged;
    public GTWebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    /**
     * Loads each requested URL in this same view and returns true, so navigation does not leave
     * it.
     */
    private WebViewClient client = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    };
    public GTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWebViewClient(client);
        getRootView().setClickable(true);
    }
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional; with none set only the default scroll handling runs.
        if (iWebScrollChanged != null){
            iWebScrollChanged.onScrollChanged(l, t, oldl,  oldt);
        }
    }

    public void setiWebScrollChanged(IWebScrollChanged iWebScrollChanged) {
        this.iWebScrollChanged = iWebScrollChanged;
    }
}
