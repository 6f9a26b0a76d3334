/*
 * Holds the Context and WebUtil that subclasses use; both stay null until setWebUtil is called.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.content.Context;

public class BaseJavaScriptInterface {
    protected Context context;
    protected WebUtil webUtil;

    public void setWebUtil(Context context, WebUtil webUtil) {
        this.context = context;
        this.webUtil = webUtil;
    }
}
