/*
 * Answers the album option of a web page's file chooser. It requests storage or media permissions
 * only, no CAMERA; when granted on a GTWebActivity it opens the album through photoManage and
 * hands the outcome to the page's pending upload callback. A picked file becomes a content Uri
 * sent as a one-element array, while no file or a refusal sends null; other contexts are left
 * untouched.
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
 * 从相册选择拦截器
 */
internal class ChoosePhoto : AbsChooseInterceptor {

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
                }
            )
            .onGranted(object : GrantedCallBack {
                override fun granted() {
                    if (context is GTWebActivity) {
                        // A null file means nothing usable was picked; replying null still answers
                        // the pending callback.
                        context.photoManage.openAlbum({ file ->
                            if (file == null) {
                                context.mUploadCallbackAboveL?.onReceiveValue(null)
                            } else {
                                // Only one Uri is added, so the page gets a single-item array from
                                // this path.
                                val results: MutableList<Uri> = ArrayList()
                                val imageContentUri =
                                    ImageFileUtils.getImageContentUri(context, file)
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
        return "photo"
    }

}
