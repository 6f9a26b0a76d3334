/*
 * Wraps one ARouter Postcard. fragment and service cast the result of its navigation() to the
 * caller's type. startActivityForResult works out a request code from the extras and passes the
 * postcard, the code and the callback to the router held by GTRouterManager.
 */
package cn.gov.velsatia.gt4.bundle.router.service

import android.app.Fragment

import cn.gov.velsatia.gt4.bundle.router.GTRouterConstant
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.router.callback.RouteCallback
import cn.gov.velsatia.gt4.bundle.router.navigator.Navigator

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 基于Postcard的Navigator实现
 * 1、获取Fragment或IProvider实例
 * 2、进入页面，期望下个页面返回结果
 */
class NavigatorImpl<T> constructor(private val mPostcard: Postcard) : Navigator<T> {

    /**
     * 获取Fragment实例
     */
    override fun <T : Fragment> fragment(): T {
        // The method's own T hides the class's T, so each call site picks the Fragment type the
        // result is cast to.
        return mPostcard.navigation() as T
    }

    /**
     * 进入页面，期望下个页面返回结果
     * RequestCode取自extras中的"_RequestCode"，未设置时为200，没有extras时为-1
     */
    override fun startActivityForResult(callback: RouteCallback<T>) {
        val bundle = mPostcard.extras
        var requestCode = -1
        if (bundle != null) {
            requestCode = bundle.getInt(GTRouterConstant.RequestCode, -1)
            // Example: _RequestCode=5 gives 5. Extras without that key give 200, and so does a
            // stored -1.
            if (requestCode == -1) {
                requestCode = 200
            }
        }

        // 中转，集中管理
        GTRouterManager.getInstance().getRouter()?.startActivityForResult(mPostcard, requestCode, callback)
    }

    /**
     * 获取IProvider实例
     */
    override fun <T : IProvider> service(): T {
        return mPostcard.navigation() as T
    }
}
