/*
 * Sends smgwebview: links and web URLs to one fixed WebView route, passing the full original URI
 * text as the url extra so the target page receives it unchanged.
 */
package com.talvonia.smgrouter.schemefilter

import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import cn.gov.velsatia.gt4.bundle.router.schemefilter.define.IRouterSchemeFilter

/**
 *  拦截 http 及 smgwebview scheme 的 跳转
 */
class SMGWebViewSchemeFilter(priority: Int) : IRouterSchemeFilter(priority) {

    private val key = "externalBrowser"
    private val RULE = "Y"

    val WebScheme = "smgwebview:"

    val WebUrlString = "http"


    val WebviewPath = "/common/smgwebview"

    override fun fit(path: String): Boolean {
        // Because the check is only the prefix http, https URLs match too.
        return path.startsWith(WebScheme) || path.startsWith(WebUrlString)
    }

    override fun doAction(path: Uri): Postcard {
        return ARouter.getInstance()
            .build(WebviewPath)
            .withString("url", path.toString())
    }

}
