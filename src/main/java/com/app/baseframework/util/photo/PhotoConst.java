/*
 * Holds request codes for the gallery, camera and cropping flows, plus the Android permission
 * strings needed for storage and camera.
 */
package com.app.baseframework.util.photo;

public class PhotoConst {

	/**
	 * 相册request code
	 */
	public static final int PHOTO_REQUEST_CODE = 1;
	/**
	 * 照相request code
	 */
	public static final int CAMERA_REQUEST_CODE = 3;
	/**
	 * 从相册中获取image，并跳转裁切页面
	 */
	public static final int CLIPPING_FROM_PHOTO = 5;
	/**
	 * 从相机中获取照片，并跳转裁切页面
	 */
	public static final int CLIPPING_FROM_CAMERA = 6;
	/** 调用图库裁剪返回 **/
	public static final int CLIPPING_RESULT = 7;
	
	/**
	 * These are the literal manifest permission names, the same strings as the Manifest.permission
	 * constants.
	 */
	public static final String SDCARD = "android.permission.WRITE_EXTERNAL_STORAGE";
	public static final String SDCARDREAD = "android.permission.READ_EXTERNAL_STORAGE";
	public static final String CAMERA = "android.permission.CAMERA";
}
