/*
 * Declares a callback that receives a context, a non-null tip, the permission names and a
 * PermissionHandle; unlike ApplyReasonCallBack, its tip cannot be null.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.callback

import android.content.Context

import cn.gov.velsatia.gt4.bundle.permission.api.PermissionHandle
import cn.gov.velsatia.gt4.bundle.permission.api.TipInfo

interface RequestBeforeCallBack {
    fun onCallBack(
        context: Context,
        tipInfo: TipInfo,
        permissions: Array<String>,
        handle: PermissionHandle
    )
}
