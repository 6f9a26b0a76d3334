/*
 * Each request implements this to report whether the given permissions are held.
 */
package cn.gov.velsatia.gt4.bundle.permission.api.request

fun interface CheckerCallBack {
    fun checker(permissions: Array<String>): Boolean
}
