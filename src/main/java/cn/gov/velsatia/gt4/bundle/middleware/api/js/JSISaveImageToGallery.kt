package cn.gov.velsatia.gt4.bundle.middleware.api.js

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean

import org.json.JSONException
import org.json.JSONObject

/**
 * 保存图片到相册，data 为图片的 base64（可带 data:image/...;base64, 前缀）
 */
class JSISaveImageToGallery : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        val resultEntity = JsErrorBean()
        try {
            val image = JSONObject(data).getString("data")
            val bytes = Base64.decode(image.substringAfter(","), Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (context != null && bitmap != null) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                val saved = uri != null && context.contentResolver.openOutputStream(uri)?.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                } == true
                if (saved) {
                    gtAsyncCallBack?.callback(callbackId, callbackType, "true", "")
                    return
                }
            }
            resultEntity.setCode("1106")
            resultEntity.setMsg("保存图片到相册失败")
        } catch (e: Exception) {
            if (e is JSONException || e is IllegalArgumentException) {
                resultEntity.setCode("1003")
                resultEntity.setMsg("参数错误，参数不能为空")
            } else {
                resultEntity.setCode("1106")
                resultEntity.setMsg("保存图片到相册失败")
            }
        }
        gtAsyncCallBack?.callback(
            callbackId,
            callbackType,
            "error",
            JsonUtil.getJsonStringByGson(resultEntity)
        )
    }
}
