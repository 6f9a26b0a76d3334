/*
 * Sends smgweex: links to the fixed Weex route, forwarding the complete URI string, scheme
 * included, under the url extra.
 */
package com.talvonia.smgrouter.schemefilter

import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import cn.gov.velsatia.gt4.bundle.router.schemefilter.define.IRouterSchemeFilter

class SMGWeexSchemeFilter(priority: Int) : IRouterSchemeFilter(priority) {

    val WeexScheme: String = "smgweex:"

    val WeexPath: String = "/common/smgweex"

    override fun fit(path: String): Boolean {
        // The colon in the prefix stops a name such as smgweexfoo, which has no colon, from
        // matching.
        return path.startsWith(WeexScheme)
    }

    override fun doAction(path: Uri): Postcard {
        return ARouter.getInstance()
            .build(WeexPath)
            .withString("url", path.toString())
    }

}
