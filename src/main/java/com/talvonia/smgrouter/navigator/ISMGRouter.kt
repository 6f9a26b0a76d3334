/*
 * Contract for the navigator service that SMGRouterManager resolves through ARouter at PATH, and
 * that NavigationMethod uses to build and start routes.
 */
package com.talvonia.smgrouter.navigator

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import cn.gov.velsatia.gt4.bundle.router.callback.RouteCallback
import cn.gov.velsatia.gt4.bundle.router.navigator.NavigatorBuilder
import cn.gov.velsatia.gt4.bundle.router.service.IActivityManagerService

interface ISMGRouter {
  companion object {
    /**
     * getRouter parses this path and routes it to obtain the implementation.
     */
    const val PATH = "/ismgrouter/navigator"
  }

  val context: Context

  val activityManager: IActivityManagerService?

  fun <T> create(navigator: Class<T>): T

  fun build(path: String): NavigatorBuilder?

  fun startActivityForResult(postcard: Postcard, requestCode: Int, callback: RouteCallback<*>?)

}
