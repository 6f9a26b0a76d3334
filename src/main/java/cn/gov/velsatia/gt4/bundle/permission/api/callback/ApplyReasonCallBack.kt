/*
 * Declares a callback that receives a context, an optional tip, the permission names and a
 * PermissionHandle; unlike RequestBeforeCallBack, its tip may be null.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.callback

import android.content.Context

import cn.gov.velsatia.gt4.bundle.permission.api.PermissionHandle
import cn.gov.velsatia.gt4.bundle.permission.api.TipInfo

interface ApplyReasonCallBack {
    fun onCallBack(
        context: Context,
        tipInfo: TipInfo?,
        permissions: Array<String>,
        handle: PermissionHandle
    )
}
