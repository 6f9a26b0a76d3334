package cn.gov.velsatia.gt4.bundle.webview.api.interfaces

/**
 * Android WebView Scroll Change Listener
 *
 */
interface IWebScrollChanged {
    /**
     * Arguments are the new and old horizontal and vertical scroll offsets, in pixels.
     */
    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
}
