package cn.gov.velsatia.gt4.bundle.router.navigator

import android.app.Fragment

import cn.gov.velsatia.gt4.bundle.router.callback.RouteCallback

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * desc ：组装好的路由
 *
 */
interface Navigator<T> {

    fun <T : Fragment> fragment(): T

    fun startActivityForResult(callback: RouteCallback<T>)

    fun <T : IProvider> service(): T
}
