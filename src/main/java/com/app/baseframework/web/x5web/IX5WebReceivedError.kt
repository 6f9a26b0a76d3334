/*
 * Builds the view shown when a page fails; its listener retries loading.
 */
package com.app.baseframework.web.x5web

import android.view.View
import com.tencent.smtt.sdk.WebView

/**
 * 页面加载失败时显示的view，listener用于该view上的重试
 */
interface IX5WebReceivedError {
    fun onError(webView: WebView, errorClickListener: View.OnClickListener): View
}
