/*
 * Launches the system camera from an activity or fragment so the photo is written to a new file
 * under the external DCIM folder, and later returns that file's path or a scaled bitmap. Each
 * launch first needs the camera permission, the storage permission and mounted external storage.
 * If any is missing, the code shows a dialog, requests the permission or shows a toast, and starts
 * nothing. The target path lives in one static field, so the getters must run after the capture
 * returns and before the next launch replaces it.
 */
package com.app.baseframework.web.nativefunction;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.app.baseframework.base.BaseApplication;
import com.app.baseframework.util.BitmapUtil;

import java.io.File;
import java.util.UUID;

public class Camera {

    /**
     * Set by each initCamera call that passes all checks, and null before the first one.
     */
    private static String cameraLocalpath;


    /**
     *
     * @param activity 上下文，Activity容器
     */
    public static void openCamera(final Activity activity) {
        Intent intent = initCamera(activity);
        if (null == intent) {
            return;
        }
        activity.startActivityForResult(intent, Const.CAMERA_REQUEST_CODE);
    }

    public static void openCamera(Fragment fragment) {
        // The fragment must be attached so that getActivity is not null for the permission checks.
        Intent intent = initCamera(fragment.getActivity());
        if (null == intent) {
            return;
        }
        fragment.startActivityForResult(intent, Const.CAMERA_REQUEST_CODE);
    }



    /**
     *
     * @param activity 上下文，Activity容器
     */
    public static void openCameraWithBase64(final Activity activity) {
        Intent intent = initCamera(activity);
        if (null == intent) {
            return;
        }
        // Codes 15 and 16 write the same file and differ only so the receiver can choose how to
        // return the image.
        activity.startActivityForResult(intent, Const.CAMERA_BASE64_REQUEST_CODE);
    }

    public static void openCameraWithBase64(Fragment fragment) {
        Intent intent = initCamera(fragment.getActivity());
        if (null == intent) {
            return;
        }
        fragment.startActivityForResult(intent, Const.CAMERA_BASE64_REQUEST_CODE);
    }

    private static Intent initCamera(Activity activity) {
        // Camera is checked before storage, so with both missing only the camera prompt appears on
        // this call. The caller must launch again once access is granted.
        if (!checkCameraPermission(activity)) {
            return null;
        }
        if (!checkSdCardPermission(activity)) {
            return null;
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            return null;
        }
        String cameraSdPath = Environment.getExternalStorageDirectory() + "/DCIM/SampleApp/";
        File dirFile = new File(cameraSdPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // A random UUID name such as <uuid>.png keeps each capture from overwriting an earlier
        // one.
        cameraLocalpath = cameraSdPath + createPicFileName();

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File outputImgPath = new File(cameraLocalpath);
        cameraIntent.putExtra("autofocus", true);
        cameraIntent.putExtra("showActionIcons", false);

        // The authority is the package name plus ".fileProvider". It must match a FileProvider
        // declared in the manifest, or getUriForFile throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(BaseApplication.app, BaseApplication.app.getPackageName() + ".fileProvider", outputImgPath);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With EXTRA_OUTPUT set, the camera app writes the full-size image to this URI instead of
        // returning a thumbnail in the result.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return cameraIntent;
    }

    private static boolean checkCameraPermission(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Once the user has declined, the app settings screen is offered instead of asking again.
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("请您到应用设置中打开相机权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        activity.startActivity(intent);

                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                // The user's answer arrives in the activity's onRequestPermissionsResult with
                // request code 1, not with a code from Const.
                activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, 1);
            }
            return false;
        }
        return true;
    }

    private static boolean checkSdCardPermission(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Same flow as the camera check, here for the storage permission that the target
            // folder needs.
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("请您到应用设置中打开存储权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        activity.startActivity(intent);

                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            return false;
        }
        return true;
    }


    public static String getCameraPicpath() {
        return cameraLocalpath;
    }

    /**
     *
     * @param size 　缩略图尺寸
     * @return 缩略bitmap
     */
    public static Bitmap getCameraPicBitmap(int size) {
        // Scales the image at the last capture path to the given size through BitmapUtil, so the
        // capture must have completed first.
        return BitmapUtil.compressFactory(cameraLocalpath, size);
    }

    private static String createPicFileName() {
        return UUID.randomUUID() + ".png";
    }
}
