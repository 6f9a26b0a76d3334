/*
 * Serves local files through a content URI. openFile treats the URI's path component as a
 * file-system path and returns a read-only descriptor whatever mode is requested. Every other
 * provider operation returns 0 or null, so the only thing this provider does is serve reads.
 */
package com.app.baseframework.web;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cn.gov.velsatia.gt4.bundle.utils.api.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;

/**
 * 按uri中的路径以只读方式打开本地文件
 */
public class NativeFileLoadProvider extends ContentProvider {
    private static final String TAG = "NativeFileLoadProvider";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        ParcelFileDescriptor parcel = null;
        // Converting to a java.net.URI and back yields a File for the absolute form of the URI's
        // path.
        URI fileUri = new File(uri.getPath()).toURI();
        try {
            File file = new File(fileUri);
            parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file is logged and null is returned to the caller instead of
            // throwing.
            LogUtil.e(TAG, "Error finding: " + fileUri + "\n" + e.toString());
        }
        return parcel;
    }

}
