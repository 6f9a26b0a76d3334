/*
 * Opens the system gallery from an activity or fragment to pick one image, then resolves the
 * returned result to a file path and can load it as a scaled bitmap. Every open first needs the
 * storage permission; without it, a dialog is shown or the permission is requested and nothing
 * opens. Codes 10 and 11 differ only so the receiver can tell how to return the image. The last
 * resolved path is kept in a static field, so getPhotoBitmap reflects a pick only after
 * getPhotoPath has run for it.
 */
package com.app.baseframework.web.nativefunction;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.baseframework.base.BaseApplication;
import com.app.baseframework.util.BitmapUtil;

public class Photo {
    /**
     * Restricts the picker to image MIME types of any subtype.
     */
    private static final String PHOTO_TYPE = "image/*";

    /**
     * Updated only when a getPhotoPath call resolves a path, so a failed call leaves the older
     * value in place.
     */
    private static String photoLocalpath = "";

    /**
     *
     * @param activity 上下文，Activity容器
     */
    public static void openPhoto(Activity activity) {
        if (!checkSdCardPermission(activity)) {
            return;
        }
        Intent photoIntent = new Intent();
        photoIntent.setAction(Intent.ACTION_PICK);//打开相册
        photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_TYPE);
        activity.startActivityForResult(photoIntent, Const.PHOTO_REQUEST_CODE);
    }

    public static void openPhoto(Fragment fragment) {
        if (!checkSdCardPermission(fragment.getActivity())) {
            return;
        }
        Intent photoIntent = new Intent();
        photoIntent.setAction(Intent.ACTION_PICK);//打开相册
        photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_TYPE);
        fragment.startActivityForResult(photoIntent, Const.PHOTO_REQUEST_CODE);
    }

    /**
     *
     * @param activity 上下文，Activity容器
     */
    public static void openPhotoWithBase64(Activity activity) {
        if (!checkSdCardPermission(activity)) {
            return;
        }
        Intent photoIntent = new Intent();
        photoIntent.setAction(Intent.ACTION_PICK);//打开相册
        photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_TYPE);
        activity.startActivityForResult(photoIntent, Const.PHOTO_BASE64_REQUEST_CODE);
    }

    public static void openPhotoWithBase64(Fragment fragment) {
        if (!checkSdCardPermission(fragment.getActivity())) {
            return;
        }
        Intent photoIntent = new Intent();
        photoIntent.setAction(Intent.ACTION_PICK);//打开相册
        photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_TYPE);
        fragment.startActivityForResult(photoIntent, Const.PHOTO_BASE64_REQUEST_CODE);
    }

    /**
     *
     * @param size  缩略图尺寸
     * @return  返回相册选取照片的缩略图bitmap
     */
    public static Bitmap getPhotoBitmap(int size) {
        // Uses the path stored by the last successful getPhotoPath, so call that first for the
        // current pick.
        return BitmapUtil.compressFactory(photoLocalpath, size);
    }

    @Deprecated
    public static String getPhotoPath(Context context, Intent intent) {
        String[] arrPath = {MediaStore.Images.Media.DATA};
        if (null != intent) {
            Uri contentUri = intent.getData();
            Cursor cursor = context.getContentResolver().query(contentUri, arrPath, null, null, null);
            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // DATA column.
                int nCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                photoLocalpath = cursor.getString(nCol);
                cursor.close();
            }
        }
        return photoLocalpath;
    }

    /**
     * Resolves through the application context. Returns null when intent or its data is null, when
     * neither lookup yields a path, or when any step throws.
     */
    public static String getPhotoPath(Intent intent) {
        if (null != intent) {
            try {
                Uri contentUri = intent.getData();
                if (null == contentUri) {
                    return null;
                }
                String[] arrPath = {MediaStore.Images.Media.DATA};

                // A cursor lookup is tried first. If the provider returns null, only a file URI
                // can still be resolved.
                Cursor cursor = BaseApplication.app.getContentResolver().query(contentUri, arrPath,null, null,null);
                if (cursor != null){
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(arrPath[0]));
                    photoLocalpath = path;
                    cursor.close();
                    return path;
                } else {
                    String documentId = contentUri.toString();
                    if (documentId.startsWith("file://")) {
                        String path =  documentId.substring(documentId.indexOf("file://") + "file://".length());
                        photoLocalpath = path;
                        return path;
                    }
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Returns false after prompting, so the gallery opens only on a later call once storage access
     * is granted.
     */
    private static boolean checkSdCardPermission(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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
}
