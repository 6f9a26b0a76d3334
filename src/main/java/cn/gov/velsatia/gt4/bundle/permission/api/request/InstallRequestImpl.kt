/*
 * Requests the single install-packages permission by enqueuing a type-2 task on the shared
 * dispatcher.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.request

import android.content.Context
import android.os.Build

import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission

/**
 * 安装权限
 */
class InstallRequestImpl(context: Context) :
    BaseRequest(context), InstallRequest {

    override fun request() {
        // request type 2: install permission
        val task = buildTask(2, arrayOf("android.permission.REQUEST_INSTALL_PACKAGES"))
        GtPermission.dispatcher.enqueue(task)
    }

    /**
     * Ignores the permissions argument; from API 26 on, the package manager gives the answer, and
     * below that this always returns true.
     */
    override fun checker(permissions: Array<String>): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.packageManager.canRequestPackageInstalls()
        } else true
    }
}
