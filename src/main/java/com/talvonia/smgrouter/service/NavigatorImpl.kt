/*
 * Wraps one Postcard, either to start an activity for a result through the router from
 * SMGRouterManager or to turn it into a fragment or provider by navigating and casting.
 */
package com.talvonia.smgrouter.service

import android.app.Fragment

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.IProvider
import com.talvonia.smgrouter.SMGRouterConstant
import com.talvonia.smgrouter.SMGRouterManager
import cn.gov.velsatia.gt4.bundle.router.callback.RouteCallback
import cn.gov.velsatia.gt4.bundle.router.navigator.Navigator

class NavigatorImpl<T>(postcard: Postcard) : Navigator<T> {
    private val mPostcard: Postcard

    override fun startActivityForResult(callback: RouteCallback<T>) {
        val requestCode: Int
        val bundle = mPostcard.extras
        // Extras with no stored request code give 200, a stored 5 gives 5, and no extras at all
        // give -1.
        requestCode = if (bundle != null) {
            val code = bundle.getInt(SMGRouterConstant.RequestCode, -1)
            if (code == -1) 200 else code
        } else {
            -1
        }
        val router = SMGRouterManager.instance.getRouter()
        // With no router available, nothing starts and the callback is never called.
        router?.startActivityForResult(mPostcard, requestCode, callback)
    }

    override fun <T : Fragment> fragment(): T {
        return mPostcard.navigation() as T
    }

    override fun <T : IProvider> service(): T {
        return mPostcard.navigation() as T
    }

    init {
        mPostcard = postcard
    }
}
