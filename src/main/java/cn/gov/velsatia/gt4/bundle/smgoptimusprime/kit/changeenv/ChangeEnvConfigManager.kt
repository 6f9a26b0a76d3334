/*
 * Keeps one shared list of environment entries and the type of the current entry. initConfig
 * replaces both, and the getters read them, so initConfig must run first.
 */
package cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv

import cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv.bean.EnvConfigBean
import cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv.interfac.ChangeEnvCallback

/**
 * Android——H5切换环境的处理
 */
object ChangeEnvConfigManager {

    var changeEnvCallback: ChangeEnvCallback? = null

    private var currentEnvType: String = "" // 当前环境

    private val envConfigBeanList = ArrayList<EnvConfigBean>() // 切换环境的条目

    /** 初始化配置 */
    fun initConfig(
        configBeanKeys: List<String>,
        data: ArrayList<EnvConfigBean>,
        env: String
    ) {
        currentEnvType = env
        envConfigBeanList.clear()
        envConfigBeanList.addAll(data)
        // With empty data, currentEnvType stays as env and nothing is selected.
        if (envConfigBeanList.size > 0) {
            // If env matches an entry, every entry of that type is selected and all others are
            // cleared. Otherwise the first entry becomes current, e.g. env "x" over types a,b
            // selects "a".
            if (hasAppEnv(currentEnvType)) {
                for (envConfigBean in envConfigBeanList) {
                    envConfigBean.isSelected = envConfigBean.envType == currentEnvType
                }
            } else {
                currentEnvType = envConfigBeanList[0].envType
                envConfigBeanList[0].isSelected = true
            }
        }
    }

    /** 获取当前需要切换的环境item */
    fun getCurrentEnvItem(): EnvConfigBean {
        // Returns the first entry of the current type, else the entry at index 0, which throws on
        // an empty list.
        for (configBean in envConfigBeanList.filter { it.envType == currentEnvType })
            return configBean

        return envConfigBeanList[0]
    }

    fun getCurrentEnvType(): String {
        return currentEnvType
    }

    fun hasAppEnv(type: String): Boolean {
        for (envItem in envConfigBeanList.filter {
            type == it.envType
        }) {
            return true
        }
        return false
    }
}
