package cn.gov.velsatia.gt4.bundle.permission.api

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import cn.gov.velsatia.gt4.bundle.permission.api.operate.Operate
import cn.gov.velsatia.gt4.bundle.permission.api.operate.OperateImpl

/**
 * 权限库入口
 */
object GtPermission {

    @JvmStatic
    var permissionConfig: PermissionConfig? = null
        private set

    @JvmStatic
    val dispatcher = PermissionDispatcher()

    @JvmStatic
    fun init(permissionConfig: PermissionConfig) {
        this.permissionConfig = permissionConfig
    }

    @JvmStatic
    fun with(context: Context): Operate {
        return OperateImpl(context)
    }

    /**
     * 未授予的权限
     */
    @JvmStatic
    fun getUnGrantedPermissions(context: Context, vararg permissions: String): Array<String> {
        return permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
    }

    @JvmStatic
    fun hasPermission(context: Context, vararg permissions: String): Boolean {
        return getUnGrantedPermissions(context, *permissions).isEmpty()
    }
}
