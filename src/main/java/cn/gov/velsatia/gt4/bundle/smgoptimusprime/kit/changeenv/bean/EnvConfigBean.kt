/*
 * A serializable environment entry holding a type label, a selection flag and a map of string
 * settings.
 */
package cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv.bean

import java.io.Serializable

/** 环境配置条目 */
class EnvConfigBean : Serializable {

    var isSelected: Boolean = false // 是否选中

    var envType: String = "" // 环境类型

    var value: HashMap<String, String> = HashMap() // 配置详细内容
}
