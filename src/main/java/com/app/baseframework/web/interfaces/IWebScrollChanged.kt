/*
 * Receives new and old horizontal and vertical page scroll offsets.
 */
package com.app.baseframework.web.interfaces

/**
 * 网页滚动监听
 */
interface IWebScrollChanged {
    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
}
