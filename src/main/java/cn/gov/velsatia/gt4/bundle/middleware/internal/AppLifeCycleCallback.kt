package cn.gov.velsatia.gt4.bundle.middleware.internal

/**
 * Notified by the middleware lifecycle on every foreground and background transition, not only
 * when the state changes.
 */
interface AppLifeCycleCallback {
    /**
     * 是否后台
     * @param isBackground true后台 false前台
     */
    fun onBackground(isBackground: Boolean)
}
