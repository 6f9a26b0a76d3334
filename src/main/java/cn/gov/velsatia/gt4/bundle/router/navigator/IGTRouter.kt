package cn.gov.velsatia.gt4.bundle.router.navigator

import android.content.Context

import cn.gov.velsatia.gt4.bundle.router.callback.RouteCallback
import cn.gov.velsatia.gt4.bundle.router.service.IActivityManagerService

import com.alibaba.android.arouter.facade.Postcard

/**
 * desc ：跳转接口
 *
 */
interface IGTRouter {
    companion object {
        /**
         * JvmField exposes PATH as a plain static field so Java callers can read it directly.
         */
        @JvmField
        val PATH = "/igtrouter/navigator" //跳转路由路径
    }

    /**
     * 启动组件的上下文
     * @return 上下文
     */
    val context: Context

    /**
     * 组装路由
     *
     * @param path 路由地址
     * @return 组装的路由
     */
    fun build(path: String): NavigatorBuilder

    /**
     * 获取公用的跳转接口
     *
     * @param navigator 跳转的接口
     * @param <T>       泛型声明
     * @return 跳转的接口
    </T> */
    fun <T> create(navigator: Class<T>): T

    /**
     * 获取Activity跳转通用的接口
     *
     * @return 跳转的接口
     */
    fun getActivityManager(): IActivityManagerService

    /**
     * 重写一些通用的方法
     * @param mPostcard 跳转
     * @param requestCode 返回结果的code
     * @param callback 回调函数
     */
    fun startActivityForResult(mPostcard: Postcard, requestCode: Int, callback: RouteCallback<*>)
}
