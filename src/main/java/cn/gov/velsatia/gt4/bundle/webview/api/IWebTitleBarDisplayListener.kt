package cn.gov.velsatia.gt4.bundle.webview.api

/**
 * 自定义标题栏
 */
interface IWebTitleBarDisplayListener
