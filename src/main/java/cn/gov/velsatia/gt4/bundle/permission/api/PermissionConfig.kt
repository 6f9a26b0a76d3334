/*
 * Holds per-request permission settings: two optional callbacks, plus flags for showing a tip
 * after and before the request, both true by default. Each setter stores its value and returns the
 * same instance, so calls can be chained. The fields are internal, so only code in the same module
 * reads them.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

import cn.gov.velsatia.gt4.bundle.permission.api.callback.ApplyReasonCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.RequestBeforeCallBack
import java.io.Serializable

class PermissionConfig : Serializable {

    internal var applyReasonCallBack: ApplyReasonCallBack? = null

    internal var requestBeforeCallBack: RequestBeforeCallBack? = null

    internal var isShowTip: Boolean = true

    internal var isShowTipBefore: Boolean = true

    /**
     * Passing null clears a callback set earlier.
     */
    fun setApplyReasonCallBack(applyReasonCallBack: ApplyReasonCallBack?): PermissionConfig {
        this.applyReasonCallBack = applyReasonCallBack
        return this
    }

    fun setRequestBeforeCallBack(requestBeforeCallBack: RequestBeforeCallBack?): PermissionConfig {
        this.requestBeforeCallBack = requestBeforeCallBack
        return this
    }

    fun setShowTip(isShowTip: Boolean): PermissionConfig {
        this.isShowTip = isShowTip
        return this
    }

    fun setShowTipBefore(isShowTipBefore: Boolean): PermissionConfig {
        this.isShowTipBefore = isShowTipBefore
        return this
    }

}
