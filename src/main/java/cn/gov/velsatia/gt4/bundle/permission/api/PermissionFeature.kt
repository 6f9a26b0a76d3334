package cn.gov.velsatia.gt4.bundle.permission.api

import cn.gov.velsatia.gt4.bundle.permission.api.callback.DeniedCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.GrantedCallBack

/**
 * 权限申请中的特征集
 */
interface PermissionFeature {
    /**
     * 设置权限申请的友好提示
     */
    fun setTip(tipInfo: TipInfo?): PermissionFeature

    /**
     * 设置请求权限前的友好提示
     */
    fun setTipBefore(tipInfoBefore: TipInfo?): PermissionFeature

    /**
     * 设置是否显示请求权限前的友好提示
     */
    fun showTipBefore(isShowTipBefore: Boolean): PermissionFeature

    /**
     * 设置是否显示请求权限后的友好提示
     */
    fun showTip(isShowTip: Boolean): PermissionFeature

    /**
     * 设置是否自动调度，如果自动调度则不需要手动调用complete方法
     */
    fun autoScheduleNext(autoScheduleNext: Boolean): PermissionFeature

    /**
     * 设置成功回调集
     */
    fun onGranted(grantedCallBack: GrantedCallBack?): PermissionFeature

    /**
     * 设置失败回调集
     */
    fun onDenied(deniedCallBack: DeniedCallBack?): PermissionFeature

    /**
     * 权限请求
     */
    fun request()
}
