package cn.gov.velsatia.gt4.bundle.middleware.internal.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File

/**
 * 图片文件工具，图片存放在应用外部文件目录的Pictures下（见res/xml/filepaths.xml）
 */
object ImageFileUtils {

    private fun imageDir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        return dir
    }

    /**
     * 创建临时图片文件
     */
    fun createImageFile(context: Context?): ImageFileBean {
        val file = File(imageDir(context!!), "IMG_" + System.currentTimeMillis() + ".jpg")
        file.createNewFile()
        return ImageFileBean(file, getImageContentUri(context, file))
    }

    /**
     * 文件转为本应用FileProvider的content Uri
     */
    fun getImageContentUri(context: Context?, file: File?): Uri {
        return FileProvider.getUriForFile(context!!, context.packageName + ".fileProvider", file!!)
    }

    /**
     * Uri对应的文件，content Uri的内容复制到图片目录
     */
    fun uriFindFile(context: Context?, uri: Uri?): File? {
        if (context == null || uri == null) return null
        if (uri.scheme == "file") return uri.path?.let { File(it) }
        return try {
            var name = "IMG_" + System.currentTimeMillis() + ".jpg"
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
            }
            val file = File(imageDir(context), name)
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file
        } catch (e: Exception) {
            null
        }
    }
}
