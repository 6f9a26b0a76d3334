package cn.gov.velsatia.gt4.bundle.router.schemefilter.define

import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard

/**
 * scheme过滤器，priority 小的先匹配，fit 通过后由 doAction 生成 Postcard
 */
abstract class IRouterSchemeFilter(val priority: Int) {

    abstract fun fit(path: String): Boolean

    abstract fun doAction(path: Uri): Postcard
}
