package cn.gov.velsatia.gt4.bundle.middleware.internal.utils

import android.net.Uri
import java.io.File

/**
 * 图片文件及其对外分享的Uri
 */
data class ImageFileBean(var file: File?, var uri: Uri?)
