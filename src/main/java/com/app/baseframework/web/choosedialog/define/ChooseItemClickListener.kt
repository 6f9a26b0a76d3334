/*
 * Single-method callback handed the ChooseItemBean of a clicked item.
 */
package com.app.baseframework.web.choosedialog.define

import com.app.baseframework.web.choosedialog.bean.ChooseItemBean

/**
 * 选择框item的点击事件
 */
interface ChooseItemClickListener {
    fun onClick(itemBean: ChooseItemBean)
}
