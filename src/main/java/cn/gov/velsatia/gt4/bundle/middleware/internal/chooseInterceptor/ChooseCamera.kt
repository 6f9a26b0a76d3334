/*
 * Answers the camera option of a web page's file chooser. It requests storage or media permissions
 * plus CAMERA; when granted on a GTWebActivity it opens the camera through photoManage and passes
 * the outcome to the page's pending upload callback. A captured file becomes a content Uri
 * delivered as a one-element array, while no file or a refusal delivers null; other contexts are
 * left untouched.
 */
package cn.gov.velsatia.gt4.bundle.middleware.internal.chooseInterceptor

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build

import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebActivity
import cn.gov.velsatia.gt4.bundle.middleware.internal.utils.ImageFileUtils
import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission
import cn.gov.velsatia.gt4.bundle.permission.api.callback.DeniedCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.GrantedCallBack
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.AbsChooseInterceptor
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

/**
 * 拍照拦截器
 */
internal class ChooseCamera : AbsChooseInterceptor {
    override fun doAction(
        context: Context,
        chooseItemBean: ChooseItemBean,
        webUtil: WebUtil
    ) {
        GtPermission.with(context)
            .runTime()
            .needRequestPermissions(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                },
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                } else {
                    Manifest.permission.READ_MEDIA_IMAGES
                },
                Manifest.permission.CAMERA
            )
            .onGranted(object : GrantedCallBack {
                override fun granted() {
                    if (context is GTWebActivity) {
                        // The lambda gets null when no picture came back, and that still answers
                        // the callback so the page is not left waiting.
                        context.photoManage.openCamera({ file ->
                            if (file == null) {
                                context.mUploadCallbackAboveL?.onReceiveValue(null)
                            } else {
                                val results: MutableList<Uri> = ArrayList()
                                val imageContentUri =
                                    ImageFileUtils.getImageContentUri(context, file)
                                // Exactly one Uri is added, so the page always gets a single-item
                                // array from this path.
                                results.add(imageContentUri)
                                context.mUploadCallbackAboveL?.onReceiveValue(results.toTypedArray())
                            }
                        })
                    }
                }
            })
            .onDenied(object : DeniedCallBack {
                override fun denied(permissions: Array<String>) {
                    // 未获权限也要答复等待中的上传回调，页面才能再次打开选择框
                    if (context is GTWebActivity) {
                        context.mUploadCallbackAboveL?.onReceiveValue(null)
                    }
                }
            })
            .request()
    }

    override fun returnType(): String {
        return "camera"
    }

}
