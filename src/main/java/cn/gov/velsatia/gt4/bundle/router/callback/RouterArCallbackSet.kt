/*
 * Lets a caller supply a RouterArCallback tagged with a typeFrom string.
 */
package cn.gov.velsatia.gt4.bundle.router.callback

/**
 * desc ：设置路由内部通讯回调
 *
 */
interface RouterArCallbackSet {
    fun setRouterArCallback(typeFrom: String, routerArCallback: RouterArCallback)
}
