package com.app.baseframework.web.bean

/**
 * js请求附带的元信息
 */
class SMGNativeMetaInfoBean
