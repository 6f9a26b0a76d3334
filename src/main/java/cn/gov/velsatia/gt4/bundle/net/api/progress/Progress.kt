/*
 * Mutable holder for transfer progress, overwritten before each listener callback.
 */
package cn.gov.velsatia.gt4.bundle.net.api.progress

class Progress {
    /**
     * 当前已下载的大小
     */
    var currentSize: Long = 0

    /**
     * 全部数据大小
     */
    var totalSize: Long = 0

    /**
     * 当前下载的百分比
     */
    var progress: Int = 0
}
