package cn.gov.velsatia.gt4.bundle.permission.api.request

import cn.gov.velsatia.gt4.bundle.permission.api.PermissionFeature

/**
 * 安装权限接口
 */
interface InstallRequest : PermissionFeature
