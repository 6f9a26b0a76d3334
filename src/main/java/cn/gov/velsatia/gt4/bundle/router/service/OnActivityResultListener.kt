package cn.gov.velsatia.gt4.bundle.router.service

import android.app.Activity
import android.content.Intent

interface OnActivityResultListener {
    fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
