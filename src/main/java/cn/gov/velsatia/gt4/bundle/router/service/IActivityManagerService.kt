package cn.gov.velsatia.gt4.bundle.router.service

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * desc ：Activity跳转通用的接口
 *
 */
interface IActivityManagerService {

    fun getContext(): Context?

    fun addOnActivityResultListener(listener: OnActivityResultListener)

    fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
