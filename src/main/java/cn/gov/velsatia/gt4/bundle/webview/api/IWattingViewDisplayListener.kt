/*
 * Hands the loading container to the implementer, which returns the view to show there or null.
 */
package cn.gov.velsatia.gt4.bundle.webview.api

import android.view.View
import android.view.ViewGroup

/**
 * 自定义等待框
 */
interface IWattingViewDisplayListener {
    fun onWattingViewSetting(loadingView: ViewGroup): View?
}
