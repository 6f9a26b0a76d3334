/*
 * Holds the Context and X5WebUtil passed to setWebUtil, as protected fields for subclasses to use.
 */
package com.app.baseframework.web.x5web;

import android.content.Context;

public class BaseJavaScriptInterface {
    protected X5WebUtil webUtil;
    protected Context context;

    public void setWebUtil(Context context, X5WebUtil webUtil) {
        this.context = context;
        this.webUtil = webUtil;
    }
}
