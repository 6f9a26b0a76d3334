/*
 * Takes a photo or picks one from the gallery, optionally crops it to a square, and hands the
 * resulting File, or null, to a single stored callback. The activity-result launchers are
 * registered when the owner reaches onCreate and unregistered at onDestroy. The fields
 * fileCallback, isCrop, cropSize and curCropImageFileBean are written when a request starts and
 * read when its result arrives, so a new request replaces the state of one still pending. With
 * cropping on, a camera or gallery result chains into openCrop, which reuses the same callback.
 * newPhotoManage checks that the owner is still early enough in its lifecycle to register.
 */
package cn.gov.velsatia.gt4.bundle.middleware.internal.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.utils.api.LogUtil

import java.io.File

/**
 * 拍照、从系统图库获取图片工具，注意不要在lifecycleOwner的是Activity或Fragment中创建多个PhotoManage对象，例如声明直接给全局对象注入构造函数，如果多个界面嵌套的Activity或Fragment中获取图片时候，容易出现回调交叉问题。
 */
class PhotoManage(val lifecycleOwner: LifecycleOwner) {
    /**
     * Set by each camera or album request; the result callbacks read it to decide whether to chain
     * into cropping.
     */
    private var isCrop: Boolean = false
    /**
     * Starts at 200 and is replaced by every call that passes a size, so the overloads without a
     * size reuse the last size given.
     */
    private var cropSize: Int = 200
    private var fileCallback: ((File?) -> Unit)? = null
    /**
     * Output file of the latest camera or crop request; openCrop replaces it, so after camera then
     * crop it holds the crop output.
     */
    private var curCropImageFileBean: ImageFileBean? = null
    /**
     * Null until init runs, and checkPermission dereferences it with !!, so a request made before
     * onCreate throws.
     */
    private var context: Context? = null
    /**
     * The launchers stay null when the owner is not an ActivityResultCaller; launch is then
     * skipped through ?. and the callback never fires.
     */
    private var openCameraLaunch: ActivityResultLauncher<Intent>? = null
    private var openAlbumLaunch: ActivityResultLauncher<Intent>? = null
    private var openCropLaunch: ActivityResultLauncher<Intent>? = null

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                // An Activity is its own Context, and a Fragment has a context by onCreate; any
                // other owner leaves context null.
                when (owner) {
                    is ComponentActivity -> {
                        init(owner)
                    }

                    is Fragment -> {
                        init(owner.requireContext())
                    }
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // Stops observing and unregisters all three launchers, so results are no longer
                // delivered after the owner is destroyed.
                lifecycleOwner.lifecycle.removeObserver(this)
                openCameraLaunch?.unregister()
                openAlbumLaunch?.unregister()
                openCropLaunch?.unregister()
            }
        })
    }

    private fun init(context: Context) {
        this.context = context
        if (lifecycleOwner is ActivityResultCaller) {
            openCameraLaunch =
                lifecycleOwner.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(), openCameraLaunchCallback
                )
            openAlbumLaunch =
                lifecycleOwner.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(), openAlbumLaunchCallback
                )
            openCropLaunch =
                lifecycleOwner.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(), openCropLaunchCallback
                )
        }
    }

    /**
     * A camera result is used only when it is OK and the temp file exists; otherwise the callback
     * gets null.
     */
    private val openCameraLaunchCallback = ActivityResultCallback<ActivityResult> {
        // The camera writes to the temp file created in openCamera. The file is created empty
        // beforehand, so a cancelled or failed capture (result not OK) delivers null.
        if (it.resultCode == Activity.RESULT_OK && curCropImageFileBean?.file?.exists() == true) {
            if (isCrop) {
                // For cropping, the captured file is passed on as a content Uri from
                // ImageFileUtils.
                openCrop(
                    fileCallback,
                    ImageFileUtils.getImageContentUri(context, curCropImageFileBean?.file)
                )
                return@ActivityResultCallback
            } else {
                curCropImageFileBean?.file?.let { file ->
                    callback(file)
                    return@ActivityResultCallback
                }

            }
        }
        callback(null)
    }
    /**
     * Any result that carries a picked Uri counts as a success; the result code is not checked.
     */
    private val openAlbumLaunchCallback = ActivityResultCallback<ActivityResult> {
        if (it?.data?.data != null) {
            if (isCrop) {
                openCrop(fileCallback, it.data?.data!!)
                return@ActivityResultCallback
            } else {
                // If the Uri cannot be resolved to a File, the let is skipped and null is
                // delivered below.
                ImageFileUtils.uriFindFile(context, it.data?.data!!)?.let { file ->
                    callback(file)
                    return@ActivityResultCallback
                }
            }
        }
        callback(null)
    }

    /**
     * A non-OK result delivers null at once.
     */
    private val openCropLaunchCallback = ActivityResultCallback<ActivityResult> {
        // A cancelled crop leaves the pre-created output file empty, so null is delivered.
        if (it.resultCode != Activity.RESULT_OK) {
            callback(null)
            return@ActivityResultCallback
        }
        // From Android 11 the crop output was given as a content Uri, so the File is resolved
        // again from that Uri; on older versions the file set in openCrop is used as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            curCropImageFileBean?.let {
                it.file = ImageFileUtils.uriFindFile(context, it.uri)
            }
        }
        curCropImageFileBean?.file?.let { file ->
            callback(file)
            return@ActivityResultCallback
        }
        callback(null)
    }


    /**
     * 拍照
     * @param isCrop 是否要剪切图片
     */
    fun openCamera(fileCallback: (File?) -> Unit, isCrop: Boolean = false) {
        // Uses the current cropSize field, which is 200 unless an earlier call changed it.
        openCamera(fileCallback, isCrop, cropSize)
    }

    /**
     * 拍照
     * @param isCrop 是否要剪切图片
     * @param cropSize 剪切尺寸
     */
    fun openCamera(fileCallback: (File?) -> Unit, isCrop: Boolean = false, cropSize: Int) {
        // Without permission the given callback gets null at once and the stored request state is
        // left unchanged.
        if (!checkPermission()) {
            fileCallback.invoke(null)
            return
        }
        this.fileCallback = fileCallback
        this.isCrop = isCrop
        this.cropSize = cropSize
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        //创建临时文件
        this.curCropImageFileBean = ImageFileUtils.createImageFile(context)
        captureIntent.putExtra("autofocus", true)
        captureIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false)
        // From Android 11 the Uri from ImageFileUtils is used; older versions wrap the file
        // through FileProvider with the authority packageName + ".fileProvider", which must match
        // the provider the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, curCropImageFileBean?.uri)
        } else {
            captureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(
                    BaseApplication.app!!,
                    BaseApplication.app!!.packageName + ".fileProvider",
                    curCropImageFileBean?.file!!
                )
            )
        }
        openCameraLaunch?.launch(captureIntent)

    }


    /**
     * 打开相册
     * @param isCrop 是否要剪切图片
     */
    fun openAlbum(fileCallback: (File?) -> Unit, isCrop: Boolean = false) {
        openAlbum(fileCallback, isCrop, cropSize)
    }

    /**
     * 打开相册
     * @param isCrop 是否要剪切图片
     * @param cropSize 剪切尺寸
     */
    fun openAlbum(fileCallback: (File?) -> Unit, isCrop: Boolean = false, cropSize: Int) {
        if (!checkPermission()) {
            fileCallback.invoke(null)
            return
        }
        this.fileCallback = fileCallback
        this.isCrop = isCrop
        this.cropSize = cropSize
        // ACTION_PICK on external image media lets the user choose an existing image.
        val captureIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        openAlbumLaunch?.launch(captureIntent)

    }

    fun openCrop(fileCallBack: ((File?) -> Unit)?, uri: Uri) {
        openCrop(fileCallBack, uri, cropSize)
    }

    /**
     * isCrop is left unchanged here, so the crop result is handled by openCropLaunchCallback
     * alone.
     */
    fun openCrop(fileCallBack: ((File?) -> Unit)?, uri: Uri, cropSize: Int) {
        if (!checkPermission()) {
            fileCallBack?.invoke(null)
            return
        }
        this.fileCallback = fileCallBack
        this.cropSize = cropSize
        // Each crop gets a fresh output file, which replaces any camera temp file in
        // curCropImageFileBean.
        this.curCropImageFileBean = ImageFileUtils.createImageFile(context)
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true")

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", cropSize)
        intent.putExtra("outputY", cropSize)
        intent.putExtra("scale", true)
        //return-data为true时，会直接返回bitmap数据，但是大图裁剪时会出现问题，推荐为false时，
        // 同时且必须指定一个输出地址output。
        intent.putExtra("return-data", true)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
        intent.putExtra("noFaceDetection", true) // no face detection
        // The output target follows the same Android 11 split as openCamera, but older versions
        // pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, curCropImageFileBean?.uri)
        } else {
            intent.putExtra("output", Uri.fromFile(curCropImageFileBean?.file!!))
        }
        openCropLaunch?.launch(intent)
    }

    /**
     * The stored callback is not cleared after delivery, so it stays set until the next request
     * replaces it.
     */
    private fun callback(file: File?) {
        fileCallback?.invoke(file)
    }

    /**
     * 检查相册/相机权限
     */
    private fun checkPermission(): Boolean {
        // CAMERA must be granted together with either WRITE_EXTERNAL_STORAGE or READ_MEDIA_IMAGES;
        // this holds for the album and crop requests as well. The method only checks permissions
        // and never asks for them.
        if ((ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(
                context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                context!!, Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED)
        ) {
            return true
        } else {
            LogUtil.e("PhotoManage", "权限检查失败，请正确申请权限后使用。")
            return false
        }
    }

    companion object {
        /**
         * An Activity must not yet be STARTED and a Fragment not yet CREATED, because
         * registerForActivityResult fails after those states; any other owner type is rejected.
         * Calling the constructor directly skips these checks.
         */
        fun newPhotoManage(lifecycleOwner: LifecycleOwner): PhotoManage {
            when (lifecycleOwner) {
                is ComponentActivity -> {
                    if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        throw IllegalStateException(
                            "LifecycleOwner " + lifecycleOwner + " is attempting to " + "register while current state is " + lifecycleOwner.lifecycle.currentState + ". LifecycleOwners must" + " " + "call register before they are STARTED."
                        )
                    }
                }

                is Fragment -> {
                    if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        throw IllegalStateException(
                            "Fragment " + lifecycleOwner + " is attempting to " + "registerForActivityResult after being created. Fragments " + "must call " + "registerForActivityResult() before they are created (i.e. initialization, " + "onAttach(), or " + "onCreate())."
                        )
                    }
                }

                else -> {
                    throw IllegalStateException("lifecycleOwner type mismatch, please use Activity or Fragment")
                }
            }
            return PhotoManage(lifecycleOwner)
        }
    }
}
