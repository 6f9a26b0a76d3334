package cn.gov.velsatia.gt4.bundle.utils.api

/**
 * 尺寸转换工具类
 */
object ConvertUtil {

    @JvmStatic
    fun dp2px(dp: Float): Int {
        // Adding 0.5 before toInt rounds to nearest: 3dp at density 1.5 is 4.5, giving 5.
        return (dp * AppUtil.getApp().resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun px2dp(px: Int): Float {
        return px / AppUtil.getApp().resources.displayMetrics.density
    }
}
