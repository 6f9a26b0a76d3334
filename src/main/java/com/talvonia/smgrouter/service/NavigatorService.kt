/*
 * Acts as the router's navigation provider. It turns paths into postcards through
 * SMGRouterManager, and builds interface proxies whose calls become NavigationMethod invocations.
 * It also starts activities for a result. Pending RouteCallbacks are kept by request code. One
 * shared listener, registered with the activity manager, hands each result to its callback once.
 */
package com.talvonia.smgrouter.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.gov.velsatia.gt4.bundle.router.callback.RouteCallback
import cn.gov.velsatia.gt4.bundle.router.navigator.Navigator
import cn.gov.velsatia.gt4.bundle.router.navigator.NavigatorBuilder
import cn.gov.velsatia.gt4.bundle.router.service.IActivityManagerService
import cn.gov.velsatia.gt4.bundle.router.service.OnActivityResultListener
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.talvonia.smgrouter.SMGRouterConstant
import com.talvonia.smgrouter.SMGRouterManager
import com.talvonia.smgrouter.navigator.ISMGRouter
import com.talvonia.smgrouter.navigator.NavigationMethod

import java.lang.reflect.Proxy

/**
 * 跳转路由 /ismgrouter/navigator 的实现
 */
class NavigatorService : IProvider, ISMGRouter {

    private lateinit var mContext: Context

    /**
     * One entry per request code; a second request with the same code replaces the earlier
     * callback.
     */
    private val mCallbacks = HashMap<Int, RouteCallback<*>?>()

    private val mListener = object : OnActivityResultListener {
        override fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            // remove both fetches and drops the callback, so each request code is answered at most
            // once; codes with no entry are ignored.
            mCallbacks.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun init(context: Context) {
        mContext = context
    }

    override val context: Context
        get() = mContext

    override val activityManager: IActivityManagerService?
        get() = ARouter.getInstance().build(SMGRouterConstant.PATH).navigation() as IActivityManagerService?

    override fun <T> create(navigator: Class<T>): T {
        // Each interface call builds a NavigationMethod from the called method; a no-argument call
        // arrives with null args and gets an empty array instead.
        return Proxy.newProxyInstance(navigator.classLoader, arrayOf(navigator)) { _, method, args ->
            NavigationMethod(method).invoke(args ?: arrayOf())
        } as T
    }

    override fun build(path: String): NavigatorBuilder? {
        // A path that SMGRouterManager cannot resolve gives null instead of a builder.
        val postcard = SMGRouterManager.instance.onAction(Uri.parse(path)) ?: return null
        return object : NavigatorBuilder(postcard) {
            override fun navigator(): Navigator<Any> = NavigatorImpl(mPostcard)
        }
    }

    override fun startActivityForResult(postcard: Postcard, requestCode: Int, callback: RouteCallback<*>?) {
        // Without an activity manager, nothing is stored or started, and the callback is dropped.
        val activityManager = activityManager ?: return
        mCallbacks[requestCode] = callback
        activityManager.addOnActivityResultListener(mListener)
        val context = activityManager.getContext()
        // Only an Activity context can start for a result; any other context navigates without
        // passing the request code.
        if (context is Activity) {
            postcard.navigation(context, requestCode)
        } else {
            postcard.navigation(context)
        }
    }
}
