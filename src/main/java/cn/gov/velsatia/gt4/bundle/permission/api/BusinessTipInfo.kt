package cn.gov.velsatia.gt4.bundle.permission.api

import java.io.Serializable

/**
 * 业务提示信息：title（标题） + content（具体内容介绍），在请求权限前展示
 */
class BusinessTipInfo private constructor() : Serializable {
    var title: String? = null
    var content: String? = null

    class Builder {
        fun build(): BusinessTipInfo {
            return BusinessTipInfo()
        }
    }
}
