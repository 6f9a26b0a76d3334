/*
 * Claims every path that starts with "gt" and hands it to ARouter, which builds the Postcard from
 * the Uri.
 */
package cn.gov.velsatia.gt4.bundle.router.schemefilter

import android.net.Uri

import cn.gov.velsatia.gt4.bundle.router.schemefilter.define.IRouterSchemeFilter

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

class RouterBaseSchemeFilter(priority: Int) : IRouterSchemeFilter(priority) {

    private val BaseScheme = "gt"
    fun getBaseScheme(): String {
        return BaseScheme;
    }

    override fun fit(path: String) : Boolean {
        // A plain prefix check: "gtx/a" fits as well, while an empty path does not.
        return if (path.startsWith(BaseScheme)) {
            true
        } else {
            false
        }
    }

    override fun doAction(path: Uri): Postcard {
        return ARouter.getInstance().build(path)
    }

}
