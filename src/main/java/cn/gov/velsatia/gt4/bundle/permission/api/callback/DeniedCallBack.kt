/*
 * A callback that is given the permission names that were denied.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.callback

/**
 * 权限申请失败
 */
interface DeniedCallBack {
    fun denied(permissions: Array<String>)
}
