package cn.gov.velsatia.gt4.bundle.initializer.internal

/**
 * App生命周期监听器
 *
 */
interface IForegroundBackgroundListener {

    /**
     * APP切换到前台时
     */
    fun onForeground()

    /**
     * APP切换到后台时
     */
    fun onBackground()
}
