/*
 * Answers the file option of the chooser by opening the system content picker for any openable
 * type, wrapped in a chooser titled File Browser. The pick returns to the launching activity's
 * onActivityResult under request code WebActivity.FILE_CHOOSER_RESULT_CODE; when the context is
 * not an Activity nothing is launched.
 */
package cn.gov.velsatia.gt4.bundle.middleware.internal.chooseInterceptor

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.AbsChooseInterceptor
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebActivity
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

/**
 * 选择文件框接口
 */
internal class ChooseFile : AbsChooseInterceptor {
    override fun doAction(
        context: Context,
        chooseItemBean: ChooseItemBean,
        webUtil: WebUtil
    ) {
        if (context is Activity) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            context.startActivityForResult(
                Intent.createChooser(intent, "File Browser"),
                WebActivity.FILE_CHOOSER_RESULT_CODE
            )
        }
    }

    override fun returnType(): String {
        return "file"
    }

}
