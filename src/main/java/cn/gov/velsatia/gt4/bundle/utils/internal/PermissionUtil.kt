/*
 * Reports whether the app context holds a given permission, that is, whether
 * ContextCompat.checkSelfPermission returns PERMISSION_GRANTED.
 */
package cn.gov.velsatia.gt4.bundle.utils.internal

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import cn.gov.velsatia.gt4.bundle.utils.api.AppUtil

internal object PermissionUtil {
    @JvmStatic
    fun checkHasPermission(permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                AppUtil.getApp(), permission
        )
    }
}
