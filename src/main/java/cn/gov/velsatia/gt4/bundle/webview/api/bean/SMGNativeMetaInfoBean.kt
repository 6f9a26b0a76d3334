package cn.gov.velsatia.gt4.bundle.webview.api.bean

/**
 * js交互的附加信息
 */
class SMGNativeMetaInfoBean
