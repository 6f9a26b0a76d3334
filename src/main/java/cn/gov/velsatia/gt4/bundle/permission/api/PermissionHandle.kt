/*
 * Declares two parameterless actions, proceed and cancel, for implementers to define.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

interface PermissionHandle {
    fun proceed()
    fun cancel()
}
