/*
 * Callback that receives the ChooseItemBean of the tapped choose-dialog item.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define

import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean

interface ChooseItemClickListener {
    fun onClick(itemBean: ChooseItemBean)
}
