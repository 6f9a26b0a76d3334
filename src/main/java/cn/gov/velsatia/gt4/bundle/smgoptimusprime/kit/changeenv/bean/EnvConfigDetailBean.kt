/*
 * A serializable holder that pairs one key name with one key value, both strings.
 */
package cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv.bean

import java.io.Serializable

/** 比如：环境的key与value值 */
class EnvConfigDetailBean : Serializable {

    var keyName: String = "" // name 数据

    var keyValue: String = "" // value数据
}
