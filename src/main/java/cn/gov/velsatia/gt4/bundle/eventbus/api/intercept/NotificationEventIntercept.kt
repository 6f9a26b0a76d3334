package cn.gov.velsatia.gt4.bundle.eventbus.api.intercept

/**
 * Implementations run in the manager's map iteration order; returning true from onAction skips
 * every interceptor after this one.
 */
interface NotificationEventIntercept {
    /**
     * 拦截事件
     * @param eventName 事件名称
     * @param arg 事件参数
     * @return 如果return true，则在该拦截器之后的拦截器不再执行
     */
    fun onAction(eventName: String?, arg: Any?): Boolean
}
