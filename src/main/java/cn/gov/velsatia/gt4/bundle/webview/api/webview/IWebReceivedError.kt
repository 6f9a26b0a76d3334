package cn.gov.velsatia.gt4.bundle.webview.api.webview

import android.view.View
import android.webkit.WebView

/**
 * webview 加载错误时，提供自定义的错误视图
 */
interface IWebReceivedError {

    /**
     * webview发生了加载错误
     * @param webView WebView
     * @param errorClickListener OnClickListener 错误视图被点击后的回调事件
     * @return View? 要显示的错误视图
     */
    fun onError(webView: WebView?, errorClickListener: View.OnClickListener): View?
}
