/*
 * A callback with no parameters; unlike DeniedCallBack, it carries no permission list.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.callback

/**
 * 权限申请通过
 */
interface GrantedCallBack {
    fun granted()
}
