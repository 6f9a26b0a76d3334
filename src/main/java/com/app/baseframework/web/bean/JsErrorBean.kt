package com.app.baseframework.web.bean

/**
 * 回调给js的错误信息
 */
data class JsErrorBean @JvmOverloads constructor(var code: String = "", var msg: String = "")
