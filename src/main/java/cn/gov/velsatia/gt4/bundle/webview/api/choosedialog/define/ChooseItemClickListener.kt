package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define

import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean

interface ChooseItemClickListener {
    /**
     * Called with a nullable item, so handlers must cope with a click that carries no bean.
     */
    fun onClick(itemBean: ChooseItemBean?)
}
