/*
 * Scans a QR code from live camera frames or from a picked image and returns the text as the
 * activity result. onCreate requests camera permission and opens the camera on grant. Each
 * onResume opens it again, and onPause releases it fully. Preview frames and album images both go
 * through decode, and the first text found goes to onScanned, which finishes the activity. The
 * preview surface and the camera can become ready in either order, so whichever arrives second
 * attaches the display.
 */
package com.talvonia.bundle.scan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission;
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity;
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast;

import com.app.baseframework.util.StringUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览或相册图片识别二维码，结果以 0x9002 和 SCAN_CONTENT 返回；无人等待结果时交给扫码拦截器
 * extras: showFlash "1" 显示手电筒，hideAlbum "1" 隐藏相册，tips 提示语
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Used as the result code itself instead of RESULT_OK, so callers must compare against this
     * value.
     */
    public static final int RESULT_SCAN = 0x9002;
    public static final String SCAN_CONTENT = "SCAN_CONTENT";
    /**
     * Request code of the album picker, checked in onActivityResult.
     */
    private static final int ALBUM_REQUEST_CODE = 0x9003;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Reset, together with the button text, when onPause releases the camera, so the next toggle
     * turns the torch on.
     */
    private boolean flashOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTvTitleText("扫一扫");
        setContentView(R.layout.scan_activity_capture);
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
        String tips = getIntent().getStringExtra("tips");
        if (!StringUtil.isEmpty(tips)) {
            ((TextView) findViewById(R.id.scan_tips)).setText(tips);
        }
        // Only the exact string "1" shows the torch button; any other value, or none, keeps it
        // hidden.
        if ("1".equals(getIntent().getStringExtra("showFlash"))) {
            TextView flash = findViewById(R.id.scan_flash);
            flash.setVisibility(View.VISIBLE);
            flash.setOnClickListener(v -> switchFlash(flash));
        }
        // The default is the opposite here: the album button shows unless hideAlbum is exactly
        // "1".
        if (!"1".equals(getIntent().getStringExtra("hideAlbum"))) {
            setTvBtn("相册");
            getTvBtnView().setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
            });
        }
        // Only a grant opens the camera from here; onResume opens it on later returns once
        // permission is held.
        GtPermission.with(this).runTime().needRequestPermissions(Manifest.permission.CAMERA)
                .onGranted(this::openCamera).request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When both this and the grant callback fire, openCamera's null check keeps a single
        // camera open.
        if (GtPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview callback is cleared before release so that no frame reaches
            // onPreviewFrame from a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            flashOn = false;
            ((TextView) findViewById(R.id.scan_flash)).setText("打开手电筒");
        }
    }

    private void openCamera() {
        // Prevents a second open, and prevents opening while the activity is finishing.
        if (camera != null || isFinishing()) return;
        camera = Camera.open();
        // Camera.open() returns null when the device has no back-facing camera.
        if (camera == null) return;
        // Only the on-screen preview is rotated; onPreviewFrame still receives frames in the
        // camera's own orientation.
        camera.setDisplayOrientation(90);
        try {
            // 预览区域未就绪时先开始取帧，surfaceCreated 时再设置显示
            if (surfaceHolder != null) camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void switchFlash(TextView flash) {
        if (camera == null) return;
        // The torch state flips first, then the matching flash mode is written to the camera.
        flashOn = !flashOn;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        flash.setText(flashOn ? "关闭手电筒" : "打开手电筒");
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame is decoded whole at the preview size; a frame with no code is skipped and the
        // next one is tried.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the luminance plane at the start of the frame is read, over the full preview
        // rectangle and without mirroring.
        String content = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        if (content != null) {
            onScanned(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album result carrying a content Uri is decoded; cancellations and
        // other requests stop here.
        if (requestCode != ALBUM_REQUEST_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String content = null;
        try (InputStream input = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap != null) {
                // The whole bitmap is copied into ARGB ints, so a 4000x3000 image needs 12,000,000
                // ints, about 48 MB.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                content = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable image and an image without a QR code both end in the same toast and leave
        // the scanner open.
        if (content == null) {
            GtToast.INSTANCE.show(this, "未识别到二维码", Toast.LENGTH_SHORT, Gravity.BOTTOM);
        } else {
            onScanned(content);
        }
    }

    private String decode(LuminanceSource source) {
        // A fresh hint map is built on each call: text is read as UTF-8, and TRY_HARDER trades
        // speed for accuracy on every frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // Not-found, checksum and format failures are all ReaderException subclasses, so any
            // unreadable source yields null.
            return null;
        }
    }

    private void onScanned(String content) {
        // Frames can still arrive after finish is called; this check lets only the first result
        // through.
        if (isFinishing()) return;
        if (getCallingActivity() == null) {
            // 未等待结果打开时，结果无人接收，直接交给扫码拦截器
            IScanResultManager.getInstance().checkContent(this, content);
        }
        // The result is set in both cases, whether or not the interceptor has already seen the
        // content.
        Intent intent = new Intent();
        intent.putExtra(SCAN_CONTENT, content);
        setResult(RESULT_SCAN, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that openCamera can attach a camera opened after the surface exists.
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later openCamera does not attach a destroyed surface.
        surfaceHolder = null;
    }
}
