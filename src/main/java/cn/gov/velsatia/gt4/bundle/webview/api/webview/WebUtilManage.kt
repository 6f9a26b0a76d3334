/*
 * Keeps a process-wide list of WebUtil instances; WebFragment adds each one on creation and
 * removes it on destroy. getWebUtilList returns the live list itself.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview

import kotlin.jvm.JvmStatic

object WebUtilManage {

    private val webUtilList: MutableList<WebUtil> = ArrayList()

    @JvmStatic
    fun add(webUtil: WebUtil) {
        webUtilList.add(webUtil)
    }

    @JvmStatic
    fun remove(webUtil: WebUtil) {
        webUtilList.remove(webUtil)
    }

    @JvmStatic
    fun getWebUtilList(): List<WebUtil> {
        return webUtilList
    }
}
