/*
 * Holds the shared minimum gap, in milliseconds, between accepted clicks.
 */
package cn.gov.velsatia.xxxs.util

object SMGCommonUtil {
    /**
     * 点击间隔
     */
    var durClickTime: Long = 300
}
