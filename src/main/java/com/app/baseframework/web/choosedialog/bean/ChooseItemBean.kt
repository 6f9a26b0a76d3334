package com.app.baseframework.web.choosedialog.bean

/**
 * 选择dialog item的bean
 */
data class ChooseItemBean(
        var title: String,
        var navTitle: String?,
        var actionType: String?,
        var url: String?
)
