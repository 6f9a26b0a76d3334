package cn.gov.velsatia.gt4.bundle.webview.api.interfaces

interface ICallJsCallBack {

    /**
     * 回调JS函数
     * @param data String
     */
    fun jsCallBack(data: String?)
}
