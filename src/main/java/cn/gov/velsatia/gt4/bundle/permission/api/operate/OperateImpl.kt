/*
 * Implements Operate by returning a new request object on each call, each bound to the stored
 * context, so settings made on one request never carry over to the next.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.operate

import android.content.Context

import cn.gov.velsatia.gt4.bundle.permission.api.request.InstallRequest
import cn.gov.velsatia.gt4.bundle.permission.api.request.InstallRequestImpl
import cn.gov.velsatia.gt4.bundle.permission.api.request.RunTimeRequest
import cn.gov.velsatia.gt4.bundle.permission.api.request.RunTimeRequestImpl

class OperateImpl(    private val context: Context) :
    Operate {
    override fun runTime(): RunTimeRequest {
        return RunTimeRequestImpl(context)
    }

    override fun install(): InstallRequest {
        return InstallRequestImpl(context)
    }
}
