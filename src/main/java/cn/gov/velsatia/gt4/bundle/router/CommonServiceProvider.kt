/*
 * Base class for services provided through ARouter: init does nothing, and each subclass
 * implements doAction, which receives nullable data, a callback id, a callback type and an async
 * callback.
 */
package cn.gov.velsatia.gt4.bundle.router

import android.content.Context

import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

import com.alibaba.android.arouter.facade.template.IProvider

abstract class CommonServiceProvider : IProvider {

    override fun init(context: Context?) {

    }

    abstract fun doAction(context: Context? , data:String?, callbackId:String?, callbackType:String?, gtAsyncCallBack: GtAsyncCallback?)

}
