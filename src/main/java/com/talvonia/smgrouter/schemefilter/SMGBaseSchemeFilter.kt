/*
 * Matches paths prefixed with smg and hands the URI itself to ARouter as the route.
 */
package com.talvonia.smgrouter.schemefilter

import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import cn.gov.velsatia.gt4.bundle.router.schemefilter.define.IRouterSchemeFilter

class SMGBaseSchemeFilter( priority: Int) : IRouterSchemeFilter(priority) {
    val BaseScheme = "smg"
    override fun fit(path: String): Boolean {
        // This is a plain prefix test, so smgweex: and smgwebview: paths also match here.
        return  path.startsWith(BaseScheme)
    }

    override fun doAction(path: Uri): Postcard {
        return  ARouter.getInstance().build(path)
    }

}
