/*
 * Keeps a global registry of event interceptors keyed by a Long handle and runs them for each
 * event until one consumes it. addIntercept hands out the handle that removeIntercept takes back,
 * and doAction reads the same map.
 */
package cn.gov.velsatia.gt4.bundle.eventbus.api.intercept

object NotificationEventInterceptManager {
    var map = HashMap<Long, NotificationEventIntercept>()

    /**
     * 全局拦截器，用于拦截所有事件
     * @param notificationEventIntercept 事件拦截器
     * @return key值，唯一标识，在 removeIntercept 时使用
     */
    fun addIntercept(notificationEventIntercept: NotificationEventIntercept): Long {
        // Keys start at the current time, so two adds in the same millisecond 1000 get keys 1000
        // and 1001.
        val currentTimeMillis = System.currentTimeMillis()
        var key = currentTimeMillis
        // 同一毫秒内重复添加时顺延，避免覆盖已有拦截器
        while (map.containsKey(key)) {
            key++
        }
        map[key] = notificationEventIntercept
        return key
    }

    /**
     * 全局拦截器，用于删除拦截器
     * @param key addIntercept 时，返回的key
     */
    fun removeIntercept(key: Long) {
        if (map.containsKey(key)) {
            map.remove(key)
        }
    }

    /**
     * 开启拦截
     * @param eventName 拦截事件名称
     * @param arg 拦截事件的参数
     */
    fun doAction(eventName: String, arg: Any?) {
        // Interceptors run in HashMap key iteration order, which need not match the order they
        // were added; the first onAction that returns true ends the loop.
        for (key in map.keys) {
            val notificationEventIntercept = map[key]
            if (notificationEventIntercept != null && notificationEventIntercept.onAction(
                    eventName,
                    arg
                )
            ) {
                break
            }
        }
    }
}
