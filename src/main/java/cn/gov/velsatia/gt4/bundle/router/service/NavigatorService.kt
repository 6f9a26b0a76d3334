package cn.gov.velsatia.gt4.bundle.router.service

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.gov.velsatia.gt4.bundle.router.GTRouterConstant
import cn.gov.velsatia.gt4.bundle.router.annotation.CallBackRouter
import cn.gov.velsatia.gt4.bundle.router.callback.RouteCallback
import cn.gov.velsatia.gt4.bundle.router.navigator.IGTRouter
import cn.gov.velsatia.gt4.bundle.router.navigator.NavigatorBuilder

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

import java.lang.reflect.Proxy

/**
 * 跳转路由 /igtrouter/navigator 的实现，结果按 requestCode 交给 startActivityForResult 的回调
 */
class NavigatorService : IProvider, IGTRouter {

    private lateinit var mContext: Context

    private val mCallbacks = HashMap<Int, RouteCallback<*>>()

    private val mListener = object : OnActivityResultListener {
        override fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            mCallbacks.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun init(context: Context) {
        mContext = context
    }

    override val context: Context
        get() = mContext

    override fun build(path: String): NavigatorBuilder {
        return NavigatorBuilder(ARouter.getInstance().build(path))
    }

    override fun <T> create(navigator: Class<T>): T {
        return Proxy.newProxyInstance(navigator.classLoader, arrayOf(navigator)) { _, method, _ ->
            val route = method.getAnnotation(CallBackRouter::class.java)
            build(route.path).withRequestCode(route.requestCode).navigator()
        } as T
    }

    override fun getActivityManager(): IActivityManagerService {
        return ARouter.getInstance().build(GTRouterConstant.PATH).navigation() as IActivityManagerService
    }

    override fun startActivityForResult(mPostcard: Postcard, requestCode: Int, callback: RouteCallback<*>) {
        val activityManager = getActivityManager()
        mCallbacks[requestCode] = callback
        activityManager.addOnActivityResultListener(mListener)
        val context = activityManager.getContext()
        if (context is Activity) {
            mPostcard.navigation(context, requestCode)
        } else {
            mPostcard.navigation(context)
        }
    }
}
