/*
 * Drives PhotoUtil's shared instance against a Robolectric ExampleActivity to check the gallery
 * and camera flows from start to finish. Each flow begins with openPhoto, openPhotoWithClipping or
 * openCameraWithClipping. That call either requests a permission or starts an activity for result.
 * The test reads the started intent from the activity's shadow and feeds a matching result into
 * getResultForBitmap or getResultForPath, which starts the crop in turn. The request codes link
 * the steps as asserted: 5 for the gallery pick, 6 for the camera and 7 for the crop.
 */
package com.app.baseframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.app.baseframework.example.ExampleActivity;
import com.app.baseframework.example.ExampleApplication;
import com.app.baseframework.util.photo.PhotoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Gallery and camera through PhotoUtil: permissions, pick intents, crop and its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PhotoUtilTest {
    /**
     * The gallery permission PhotoUtil asks for; the tests grant it or look for it in the recorded
     * request under this name.
     */
    private static final String READ = Manifest.permission.READ_MEDIA_IMAGES;
    private ExampleActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start and resume, so later permission
        // requests and startActivityForResult calls are recorded on its shadow; each test builds a
        // fresh activity, so the queue of started intents starts empty.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @Test
    public void permissionIsAskedFirstThenSettingsOffered() {
        // With the permission neither granted nor flagged for a rationale, openPhoto only records
        // a request for READ and shows no dialog.
        PhotoUtil.INSTANCE.openPhoto(activity);
        assertArrayEquals(new String[]{READ}, shadow.getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Once the platform reports that a rationale should be shown, the same call shows a dialog
        // instead of requesting again; only the fact that a dialog is showing is checked, not its
        // content.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        PhotoUtil.INSTANCE.openPhoto(activity);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryPickAndCrop() {
        ShadowApplication app = shadowOf(activity.getApplication());
        // Granting the permission first makes the next call start the pick intent directly rather
        // than record a request.
        app.grantPermissions(READ);
        // The 300 passed here is the crop size; it comes back as the crop intent's outputX extra
        // further down.
        PhotoUtil.INSTANCE.openPhotoWithClipping(activity, 300);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(5, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/9");
        // A RESULT_OK on code 5 returns no bitmap yet, since the bitmap only arrives from the
        // crop, and starts a crop on the picked URI under code 7.
        assertNull(PhotoUtil.INSTANCE.getResultForBitmap(activity, 5, Activity.RESULT_OK, new Intent().setData(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(7, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));

        // The crop answer carries its bitmap in the "data" extra; getResultForBitmap hands back
        // that same object for code 7 with RESULT_OK.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Bundle extras = new Bundle();
        extras.putParcelable("data", cropped);
        assertEquals(cropped, PhotoUtil.INSTANCE.getResultForBitmap(activity, 7, Activity.RESULT_OK, new Intent().putExtras(extras)));
        // A cancelled result with a null intent gives null from the bitmap call and an empty
        // string from the path call.
        assertNull(PhotoUtil.INSTANCE.getResultForBitmap(activity, 7, Activity.RESULT_CANCELED, null));
        assertEquals("", PhotoUtil.INSTANCE.getResultForPath(activity, 1, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void cameraWritesToSharedFile() {
        // Registers a FileProvider under the package name plus ".fileProvider", pointing at the
        // filepaths resource, so the camera flow can turn its output file into a content URI; the
        // authority asserted below must match this one.
        ProviderInfo info = new ProviderInfo();
        info.authority = activity.getPackageName() + ".fileProvider";
        info.name = FileProvider.class.getName();
        info.packageName = activity.getPackageName();
        info.metaData = new Bundle();
        info.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.filepaths);
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PhotoUtil.INSTANCE.openCameraWithClipping(activity);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(6, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(info.authority, output.getAuthority());
        // getCameraPicpath keeps the file path chosen when the camera was started; here it ends in
        // .png.
        assertTrue(PhotoUtil.INSTANCE.getCameraPicpath().endsWith(".png"));

        // A RESULT_OK on code 6 with a null intent makes the path call start a crop on the same
        // content URI given to the camera; openCameraWithClipping takes no size, and outputX comes
        // out as 200.
        PhotoUtil.INSTANCE.getResultForPath(activity, 6, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(output, crop.getData());
        assertEquals(200, crop.getIntExtra("outputX", 0));
    }
}
