package cn.gov.velsatia.gt4.bundle.router.navigator

import cn.gov.velsatia.gt4.bundle.router.GTRouterConstant
import cn.gov.velsatia.gt4.bundle.router.service.NavigatorImpl

import com.alibaba.android.arouter.facade.Postcard

/**
 * desc ：组装路由
 *
 */
open class NavigatorBuilder(protected val mPostcard: Postcard) {

    fun withRequestCode(requestCode: Int): NavigatorBuilder {
        mPostcard.withInt(GTRouterConstant.RequestCode, requestCode)
        return this
    }

    open fun navigator(): Navigator<Any> {
        return NavigatorImpl(mPostcard)
    }
}
