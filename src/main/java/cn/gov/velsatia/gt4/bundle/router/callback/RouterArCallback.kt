package cn.gov.velsatia.gt4.bundle.router.callback

import android.content.Intent

/**
 * desc ：路由内部通讯回调接口
 *
 */
interface RouterArCallback {
    /**
     * @param requestCode
     * 页面跳转code
     * @param resultCode
     * 页面跳转结果code
     * @param data
     * 页面跳转返回参数
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?,typeFrom: String)
}
