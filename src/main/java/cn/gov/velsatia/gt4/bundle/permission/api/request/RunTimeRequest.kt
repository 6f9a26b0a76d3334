/*
 * Extends PermissionFeature with the runtime permissions to request and optional business tip
 * info, both set through chainable calls.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.request

import cn.gov.velsatia.gt4.bundle.permission.api.BusinessTipInfo
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionFeature

/**
 * 运行时权限接口
 */
interface RunTimeRequest : PermissionFeature {
    /**
     * 需要申请的权限
     *
     * @param permissions 权限
     * @return 当前对象
     */
    fun needRequestPermissions(vararg permissions: String): RunTimeRequest

    /**
     * Passing null clears any tip info set earlier.
     */
    fun setBusinessTipInfo(businessTipInfo: BusinessTipInfo?): RunTimeRequest
}
