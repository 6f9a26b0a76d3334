/*
 * Holds one menu entry: a required title plus optional action and url.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean

data class ChooseItemBean(
    var title: String, var navTitle: String?,
    var actionType: String?, var url: String?
)
