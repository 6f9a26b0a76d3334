package cn.gov.velsatia.gt4.bundle.router.routerfilter.define

import android.content.Context

import com.alibaba.android.arouter.facade.callback.NavigationCallback

/**
 * 跳转请求拦截器，priority 小的先执行
 * doAction 返回 true 或 null：已处理；CommonServiceProvider：执行其 doAction；其他：交给下一个拦截器
 */
abstract class IRouterInterceptor(val priority: Int) {

    abstract fun fit(routerType: String): Boolean

    abstract fun doAction(context: Context, routerType: String, routerPath: String, requestcode: Int, callback: NavigationCallback?): Any?
}
