/*
 * Collects runtime permission names and business tip info, then on request() enqueues a type-1
 * task holding only the names that GtPermission.getUnGrantedPermissions returns.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.request

import android.content.Context

import cn.gov.velsatia.gt4.bundle.permission.api.BusinessTipInfo
import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission

/**
 * 运行时权限
 */
class RunTimeRequestImpl(context: Context) :
    BaseRequest(context), RunTimeRequest {
    private var permissions: List<String>? = null
    private var businessTipInfo: BusinessTipInfo? = null
    override fun needRequestPermissions(vararg permissions: String): RunTimeRequest {
        // Copies the vararg into a list, so a later call replaces the earlier names rather than
        // adding to them.
        this.permissions = permissions.toList()
        return this
    }

    override fun setBusinessTipInfo(businessTipInfo: BusinessTipInfo?): RunTimeRequest {
        this.businessTipInfo = businessTipInfo
        return this
    }

    override fun request() {
        // Throws only when needRequestPermissions was never called; calling it with no names gives
        // an empty list, and the request goes ahead.
        if (permissions == null) {
            throw IllegalArgumentException("The requested permission cannot be empty!")
        }

        // request type 1: runtime permissions
        val task = buildTask(
            1,
            GtPermission.getUnGrantedPermissions(context, *permissions!!.toTypedArray()),
            businessTipInfo
        )
        GtPermission.dispatcher.enqueue(task)
    }

    /**
     * Delegates to GtPermission.hasPermission with the permissions it is given.
     */
    override fun checker(permissions: Array<String>): Boolean {
        return GtPermission.hasPermission(context, *permissions)
    }
}
