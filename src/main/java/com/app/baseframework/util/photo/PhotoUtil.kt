/*
 * Starts the system camera, gallery picker and crop screen, and turns their activity results back
 * into a bitmap or a file path. Each open method checks a runtime permission, builds the intent
 * and starts it with a PhotoConst request code. The caller then forwards its onActivityResult
 * arguments to getResultForBitmap or getResultForPath. The clipping flows run in two steps: a
 * CLIPPING_FROM_CAMERA or CLIPPING_FROM_PHOTO result launches the crop screen, and its
 * CLIPPING_RESULT must be forwarded again. cameraPicpath, photoSize and photoLocalpath live in
 * this singleton, so starting a second flow before the first returns overwrites them.
 */
package com.app.baseframework.util.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.app.baseframework.base.BaseApplication
import com.app.baseframework.util.BitmapUtil
import com.app.baseframework.util.FileUtil
import com.app.baseframework.util.StringUtil
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

object PhotoUtil {

    private const val PHOTO_TYPE = "image/*"

    /**
     * Absolute path of the file the camera is told to write into. It is replaced by every
     * initCamera call and stays null until the first one.
     */
    var cameraPicpath: String? = null
        private set

    /**
     * Last local path resolved by getPhotoPath, which getPhotoBitmap reads. It is empty until a
     * path has been resolved.
     */
    private var photoLocalpath = ""

    /**
     * Side length in pixels of the cropped image, sent as outputX and outputY. initCamera and
     * initPhoto reset it to 200 each time.
     */
    private var photoSize = 200

    /**
     * 打开摄像头
     */
    fun openCamera(context: Activity) {
        val intent = initCamera(context) ?: return
        // The camera writes the full image to cameraPicpath, so the result handlers read that path
        // rather than the returned intent.
        context.startActivityForResult(intent, PhotoConst.CAMERA_REQUEST_CODE)
    }

    /**
     * 打开摄像头-裁剪
     */
    fun openCameraWithClipping(context: Activity) {
        val intent = initCamera(context) ?: return
        context.startActivityForResult(intent, PhotoConst.CLIPPING_FROM_CAMERA)
    }

    fun openCameraWithClipping(context: Activity, size: Int) {
        val intent = initCamera(context)
        // Assigned after initCamera because initCamera resets photoSize to 200, which would
        // overwrite an earlier assignment. It is stored even when permission is missing and
        // nothing is started.
        photoSize = size
        intent ?: return
        context.startActivityForResult(intent, PhotoConst.CLIPPING_FROM_CAMERA)
    }

    fun openCamera(fragment: Fragment) {
        // The fragment must be attached, because casting a null activity to Activity throws.
        val intent = initCamera(fragment.activity as Activity) ?: return
        // Started through the fragment, so the camera result arrives in the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, PhotoConst.CAMERA_REQUEST_CODE)
    }

    /**
     * 打开摄像头-裁剪
     */
    fun openCameraWithClipping(fragment: Fragment) {
        val intent = initCamera(fragment.activity as Activity) ?: return
        fragment.startActivityForResult(intent, PhotoConst.CLIPPING_FROM_CAMERA)
    }

    fun openCameraWithClipping(fragment: Fragment, size: Int) {
        val intent = initCamera(fragment.activity as Activity)
        // Set after initCamera for the same reason as the Activity overload, since initCamera
        // would reset it to 200.
        photoSize = size
        intent ?: return
        fragment.startActivityForResult(intent, PhotoConst.CLIPPING_FROM_CAMERA)
    }

    /**
     * Returns null when camera permission is missing; a dialog or permission request has then been
     * shown instead. Otherwise each call makes a new UUID-named file path and wraps it in a
     * FileProvider content URI. The authority is the package name plus ".fileProvider", and
     * getUriForFile throws when no provider with that authority is declared.
     */
    private fun initCamera(activity: Activity): Intent? {
        if (!checkCameraPermission(activity)) {
            return null
        }
        // Reset here so that a size from an earlier flow does not carry over into this one.
        photoSize = 200 // 默认大小

        //拍照获取原始图片   存放
        cameraPicpath = FileUtil.getFile(
            activity,
            Environment.DIRECTORY_PICTURES, createPicFileName()
        ).absolutePath
        //调用系统摄像头
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // cameraPicpath is non-null here because it was assigned just above.
        val picFile = File(cameraPicpath!!)
        intent.putExtra("autofocus", true)
        intent.putExtra("showActionIcons", false)//隐藏系统的拍照按钮
        val picUri = FileProvider.getUriForFile(
            BaseApplication.app,
            BaseApplication.app.packageName + ".fileProvider", picFile
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // When EXTRA_OUTPUT is given, the camera stores the full-size image at picUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri) // 使拍照的图片不缩略
        return intent
    }

    /**
     * 检查相机权限
     */
    private fun checkCameraPermission(activity: Activity): Boolean {
        // Returns true only when CAMERA is already granted. On false the user has to open the
        // camera again after granting.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // After a refusal the user is sent to the app's settings page. Otherwise the permission
            // is requested with code 1, which reaches onRequestPermissionsResult and not
            // onActivityResult.
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                val alertDialog = AlertDialog.Builder(activity)
                alertDialog.setMessage("请您到应用设置中打开相机权限")
                alertDialog.setPositiveButton("确定"
                ) { dialog, _ ->
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.parse("package:" + activity.packageName)
                    activity.startActivity(intent)
                    dialog.dismiss()

                }
                alertDialog.show()
            } else {
                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
            }

            return false
        }
        return true
    }

    /**
     * 检查存储权限
     */
    private fun checkSdCardPermission(activity: Activity): Boolean {

        // Android 13 (TIRAMISU) and later use the image-specific media permission; older versions
        // use READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.READ_EXTERNAL_STORAGE

        // Same flow as the camera check: the settings dialog after a refusal, otherwise a request
        // with code 1, and false in both cases.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                val alertDialog = AlertDialog.Builder(activity)
                alertDialog.setMessage("请您到应用设置中打开存储权限")
                alertDialog.setPositiveButton("确定") { dialog, _ ->
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.parse("package:" + activity.packageName)
                    activity.startActivity(intent)
                    dialog.dismiss()

                }
                alertDialog.show()
            } else {
                activity.requestPermissions(arrayOf(permission), 1)
            }

            return false
        }

        return true
    }

    /**
     * Reads the last camera file, so it is only meaningful after a capture has finished. Before
     * any camera intent, the path is null.
     */
    fun getCameraPicBitmap(maxSize: Int): Bitmap {
        return BitmapUtil.compressFactory(cameraPicpath, maxSize)
    }

    private fun createPicFileName(): String {
        // A random UUID gives each capture its own file, so earlier captures are not overwritten.
        return UUID.randomUUID().toString() + ".png"
    }

    /**
     * 打开本地图库
     */
    fun openPhoto(activity: Activity) {
        // The picker result comes back with PHOTO_REQUEST_CODE and is resolved by getPhotoPath.
        val intent = initPhoto(activity) ?: return
        activity.startActivityForResult(
            intent,
            PhotoConst.PHOTO_REQUEST_CODE
        )
    }

    /**
     * 打开本地图库-裁剪
     */
    fun openPhotoWithClipping(activity: Activity) {
        val intent = initPhoto(activity) ?: return
        activity.startActivityForResult(
            intent,
            PhotoConst.CLIPPING_FROM_PHOTO
        )
    }

    fun openPhotoWithClipping(activity: Activity, size: Int) {
        // photoSize is assigned after initPhoto because initPhoto resets it to 200.
        val intent = initPhoto(activity)
        photoSize = size
        intent ?: return
        activity.startActivityForResult(
            intent,
            PhotoConst.CLIPPING_FROM_PHOTO
        )
    }

    fun openPhoto(fragment: Fragment) {
        // The fragment must be attached, as with the camera overloads.
        val intent = initPhoto(fragment.activity as Activity) ?: return
        fragment.startActivityForResult(intent, PhotoConst.PHOTO_REQUEST_CODE)
    }

    /**
     * 打开本地图库-裁剪
     */
    fun openPhotoWithClipping(fragment: Fragment) {
        val intent = initPhoto(fragment.activity as Activity) ?: return
        fragment.startActivityForResult(intent, PhotoConst.CLIPPING_FROM_PHOTO)
    }

    fun openPhotoWithClipping(fragment: Fragment, size: Int) {
        val intent = initPhoto(fragment.activity as Activity)
        photoSize = size
        intent ?: return
        fragment.startActivityForResult(intent, PhotoConst.CLIPPING_FROM_PHOTO)
    }

    /**
     * Returns null when the storage or media permission is missing. Otherwise it returns an
     * ACTION_PICK intent over external images whose result data is the chosen image's URI.
     */
    private fun initPhoto(activity: Activity): Intent? {
        if (!checkSdCardPermission(activity)) {
            return null
        }

        photoSize = 200 // 默认大小
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_TYPE)
        return intent
    }

    /**
     * Valid only after getPhotoPath has stored a path in photoLocalpath.
     */
    fun getPhotoBitmap(maxSize: Int): Bitmap {
        return BitmapUtil.compressFactory(photoLocalpath, maxSize)
    }

    fun getPhotoPath(data: Intent?): String? {
        if (data != null) {
            try {
                data.getStringArrayListExtra("value")
                var imgUri: Uri? = data.data
                if (imgUri == null) {
                    val extras = data.extras
                    // extras!! throws when there is neither a URI nor extras, and the catch below
                    // turns that into null.
                    val bitmap = extras!!.getParcelable<Bitmap>("data")
                    imgUri = Uri.parse(
                        MediaStore.Images.Media.insertImage(
                            BaseApplication.app.contentResolver,
                            bitmap, null, null
                        )
                    )
                    if (imgUri == null) {
                        return null
                    }
                }
                // The DATA column holds the filesystem path of the media row.
                val localpath = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = BaseApplication.app.contentResolver.query(
                    imgUri,
                    localpath, null, null, null
                )
                if (cursor != null) {
                    cursor.use {
                        // For an empty cursor, getString throws, and the outer catch makes the
                        // result null.
                        cursor.moveToFirst()
                        photoLocalpath =
                            cursor.getString(cursor.getColumnIndex(localpath[0]))!!
                    }
                    return photoLocalpath
                }
                // 查询不到时按 file:// 路径处理
                val innerStr = imgUri.toString()
                if (innerStr.startsWith("file://")) {
                    val index = innerStr.indexOf("file://")
                    photoLocalpath = innerStr.substring(index + 7)
                    return photoLocalpath
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Returns null for any non-OK result and for unknown codes. The two clipping-start codes also
     * return null, because they only launch the crop screen and the bitmap arrives later under
     * CLIPPING_RESULT.
     */
    fun getResultForBitmap(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Bitmap? {
        if (resultCode != Activity.RESULT_OK) {
            return null
        }
        when (requestCode) {
            // 拍照-裁剪
            PhotoConst.CLIPPING_FROM_CAMERA -> {

                // Needs initCamera to have run in this process; cameraPicpath!! throws otherwise.
                // The same FileProvider URI is rebuilt so the crop activity can read the captured
                // file.
                val picFile = File(cameraPicpath!!)
                val picUri = FileProvider.getUriForFile(
                    BaseApplication.app,
                    BaseApplication.app.packageName + ".fileProvider", picFile
                )
                startPhotoZoom(activity, picUri, photoSize)
            }
            // 拍照
            PhotoConst.CAMERA_REQUEST_CODE -> return BitmapUtil.compressFactory(
                BitmapUtil.getBitmap(
                    BaseApplication.app,
                    cameraPicpath
                ), 100
            )
            // 图库
            PhotoConst.PHOTO_REQUEST_CODE -> {
                val photoPath = getPhotoPath(data)
                return if (!StringUtil.isBlank(photoPath))
                    BitmapUtil.compressFactory(
                        BitmapUtil.getBitmap(
                            BaseApplication.app,
                            photoPath
                        ), 100
                    )
                else
                    null
            }

            PhotoConst.CLIPPING_FROM_PHOTO ->
                //用户点击了文件管理器上的图片,然后执行所有的裁剪
                if (data != null) {
                    // When the pick returns no URI, startPhotoZoom returns without launching
                    // anything, and no CLIPPING_RESULT follows.
                    startPhotoZoom(activity, data.data, photoSize)
                }

            // 裁剪结果
            PhotoConst.CLIPPING_RESULT -> {
                // data!! throws if the crop returns no intent. The URI is tried first; otherwise
                // the "data" bitmap requested by return-data is used.
                if (data!!.data != null) {
                    return decodeUriAsBitmap(activity, data.data!!)
                } else {
                    val extras = data.extras
                    if (extras != null) {
                        return extras.getParcelable<Bitmap>("data")
                    }
                    return null
                }
            }
        }
        return null
    }

    /**
     * Returns an empty string rather than null for a non-OK result, for the clipping-start codes
     * and for unknown codes. null comes only from getPhotoPath or an unset cameraPicpath, so
     * callers should test for blank.
     */
    fun getResultForPath(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): String? {
        if (resultCode != Activity.RESULT_OK) {
            return ""
        }
        when (requestCode) {
            // 拍照-裁剪
            PhotoConst.CLIPPING_FROM_CAMERA -> {

                val picFile = File(cameraPicpath!!)
                val picUri = FileProvider.getUriForFile(
                    BaseApplication.app,
                    BaseApplication.app.packageName + ".fileProvider", picFile
                )
                startPhotoZoom(activity, picUri, photoSize)
            }
            // 拍照
            PhotoConst.CAMERA_REQUEST_CODE -> return cameraPicpath
            // 图库
            PhotoConst.PHOTO_REQUEST_CODE -> return getPhotoPath(data)
            PhotoConst.CLIPPING_FROM_PHOTO ->
                //用户点击了文件管理器上的图片,然后执行所有的裁剪
                if (data != null) {
                    startPhotoZoom(activity, data.data, photoSize)
                }

            // 裁剪结果
            PhotoConst.CLIPPING_RESULT -> {
                // The crop result is resolved like a gallery pick, through its URI or the "data"
                // bitmap extra.
                return getPhotoPath(data)

            }
        }
        return ""
    }

    /**
     * 解码成bitmap
     */
    private fun decodeUriAsBitmap(activity: Activity, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val resolver = activity.contentResolver
            // The stream is closed by use. A null stream, or data that cannot be decoded, gives a
            // null bitmap.
            bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }

        return bitmap
    }

    /**
     * 图片剪裁
     */
    private fun startPhotoZoom(activity: Activity, uri: Uri?, size: Int) {
        // A null URI means no crop is started and the caller gets no further result.
        if (uri == null) {
            return
        }
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, PHOTO_TYPE)
        intent.putExtra("crop", "true")
        // Aspect 1:1 with outputX and outputY both set to size, so size 300 gives a 300×300 crop.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", size)
        intent.putExtra("outputY", size)
        intent.putExtra("scale", true)
        // Asks for the cropped bitmap in the "data" extra, which the CLIPPING_RESULT branch of
        // getResultForBitmap falls back to.
        intent.putExtra("return-data", true)
        // Every crop targets the same temp.jpg, so each crop replaces the file from the one
        // before.
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.parse(
                "file://"
                    + FileUtil.getFile(
                    activity,
                    Environment.DIRECTORY_PICTURES,
                    "temp.jpg"
                ).absolutePath
            )
        )
        intent.putExtra(
            "outputFormat",
            Bitmap.CompressFormat.JPEG.toString()
        )
        intent.putExtra("noFaceDetection", true)
        // Started on the activity even when the flow began in a fragment, so CLIPPING_RESULT
        // always reaches the activity's onActivityResult.
        activity.startActivityForResult(intent, PhotoConst.CLIPPING_RESULT)
    }
}
