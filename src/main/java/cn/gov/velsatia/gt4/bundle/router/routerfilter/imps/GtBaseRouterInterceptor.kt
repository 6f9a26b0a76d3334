/*
 * Resolves a route path string to an ARouter Postcard and navigates to it, optionally for a
 * result. The path is parsed as a Uri, GTRouterManager supplies the Postcard, LogisticsCenter
 * completes it, then navigation runs with a callback that relays every event to the caller.
 * Because fit returns true for any router type, this interceptor claims every type it is asked
 * about.
 */
package cn.gov.velsatia.gt4.bundle.router.routerfilter.imps

import android.app.Activity
import android.content.Context
import android.net.Uri

import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.router.routerfilter.define.IRouterInterceptor

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 * android-gt4
 * 跳转请求拦截器
 */
class GtBaseRouterInterceptor(priority: Int) : IRouterInterceptor(priority) {

    private val key = "GtBaseRouter"

    override fun doAction(context: Context, routerType: String, routerPath: String, requestcode: Int, callback: NavigationCallback?): Any? {
        val uri = Uri.parse(routerPath)
        uri.queryParameterNames
        val routerManager = GTRouterManager.getInstance()
        // No matching Postcard yields false rather than null.
        val postcard = routerManager.getPostcard(uri) ?:return false
        val myCallback = object : NavigationCallback{
            override fun onFound(postcard: Postcard?) {
                callback?.onFound(postcard)
            }

            override fun onLost(postcard: Postcard?) {
                callback?.onLost(postcard)
            }

            override fun onArrival(postcard: Postcard?) {
                callback?.onArrival(postcard)
            }

            override fun onInterrupt(postcard: Postcard?) {
                callback?.onInterrupt(postcard)
            }
        }
        try {
            // A route absent from the route table returns the string below instead of navigating.
            LogisticsCenter.completion(postcard)
        } catch (ex: NoRouteFoundException) {
            return "no router"
        }
        // Results need an Activity, so -1 or any other context falls back to plain navigation.
        return if (requestcode == -1 || context !is Activity) {
            postcard.navigation(context, myCallback)
        } else {
            return ARouter.getInstance().navigation(context, postcard, requestcode, myCallback)
        }
    }

    override fun fit(routerType: String): Boolean {
        //返回可以兼容 全部
        return true
    }

}
