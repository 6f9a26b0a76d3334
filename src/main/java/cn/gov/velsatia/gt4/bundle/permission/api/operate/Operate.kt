package cn.gov.velsatia.gt4.bundle.permission.api.operate

import cn.gov.velsatia.gt4.bundle.permission.api.request.InstallRequest
import cn.gov.velsatia.gt4.bundle.permission.api.request.RunTimeRequest

/**
 * permission open api
 */
interface Operate {

    /**
     * 运行时权限
     *
     * @return [RunTimeRequest]
     */
    fun runTime(): RunTimeRequest
    /**
     * 安装 权限
     *
     * @return [InstallRequest]
     */
    fun install(): InstallRequest
}
