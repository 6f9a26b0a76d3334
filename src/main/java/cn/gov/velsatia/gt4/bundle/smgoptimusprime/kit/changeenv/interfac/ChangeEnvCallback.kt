/*
 * Declares two hooks that each receive an environment entry and return a Boolean.
 */
package cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv.interfac

import cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.changeenv.bean.EnvConfigBean

interface ChangeEnvCallback {
    fun onChangeEnv(changeEnvItem: EnvConfigBean): Boolean

    fun onResetEnv(changeEnvItem: EnvConfigBean): Boolean
}
