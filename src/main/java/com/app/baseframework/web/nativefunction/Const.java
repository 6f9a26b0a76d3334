/*
 * Request codes that let onActivityResult tell which picker or camera launch a returned result
 * belongs to.
 */
package com.app.baseframework.web.nativefunction;

public class Const {
    public final static int PHOTO_REQUEST_CODE = 10;	//相册路径方式选取照片请求码

    public final static int PHOTO_BASE64_REQUEST_CODE = 11;	//相册Base64方式选取照片请求码

    public final static int CAMERA_REQUEST_CODE = 15;

    public final static int CAMERA_BASE64_REQUEST_CODE = 16;

    public final static int CONTACT_REQUEST_CODE = 5;
}
