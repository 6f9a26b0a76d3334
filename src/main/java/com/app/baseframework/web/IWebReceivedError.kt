/*
 * Builds the view to show for a WebView error, given a click listener.
 */
package com.app.baseframework.web

import android.view.View
import android.webkit.WebView

interface IWebReceivedError{
    fun onError(webView: WebView, errorClickListener: View.OnClickListener):View
}
