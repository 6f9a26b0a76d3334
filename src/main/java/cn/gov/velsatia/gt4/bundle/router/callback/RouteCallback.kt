package cn.gov.velsatia.gt4.bundle.router.callback

import android.content.Intent

/**
 * desc ：startActivityForResult 跳转的结果回调
 *
 */
interface RouteCallback<T> {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
