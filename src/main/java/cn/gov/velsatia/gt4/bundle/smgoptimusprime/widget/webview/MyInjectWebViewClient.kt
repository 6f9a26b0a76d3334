/*
 * Declares a WebViewClient subclass built from a WebViewClient and a user agent string.
 */
package cn.gov.velsatia.gt4.bundle.smgoptimusprime.widget.webview

import android.webkit.WebViewClient

class MyInjectWebViewClient(
    webViewClient: WebViewClient?, userAgent: String
) : WebViewClient()
