/*
 * Connects WebView chrome events to the host activity. HTML5 video is moved into a black
 * full-screen overlay on the window's decor view, and load progress drives an optional line
 * progress bar and close button. Titles and progress go to an IHandleWebContentListener and to the
 * WebEvent singleton, and JavaScript alert and confirm calls open native dialogs. File uploads go
 * to a FileChooserListener if one is set, otherwise to a system picker started from WebActivity.
 * Camera, microphone and location requests become runtime permission requests through
 * GtPermission, unless setCanRequestPermission turned them off.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.gov.velsatia.gt4.bundle.permission.api.BusinessTipInfo;
import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission;
import cn.gov.velsatia.gt4.bundle.permission.api.callback.DeniedCallBack;
import cn.gov.velsatia.gt4.bundle.permission.api.callback.GrantedCallBack;
import cn.gov.velsatia.gt4.bundle.utils.api.AppUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.webview.view.LineProgressView;

import java.util.ArrayList;
import java.util.List;

public class GTCustomWebChromeClient extends WebChromeClient {

    /**
     * 全屏视频相关 *
     */
    private View customView;
    /**
     * Overlay added to the decor view while a video is full screen; it is null otherwise and is
     * removed again in hideCustomView.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Callback kept from onShowCustomView and called in hideCustomView, so WebView learns that the
     * full-screen view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Fill-parent params reused both for the video view inside the holder and for the holder
     * inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Every window, orientation and activity-start call in this class goes through this field.
     */
    private Activity activity;
    private LineProgressView lineProgressView;
    // 是否显示进度
    private boolean isShowProgress = false;
    /**
     * Optional; each use checks it for null first.
     */
    private IHandleWebContentListener mHandler;

    /**
     * Set only when the host is a WebActivity; onShowFileChooser then can fall back to the
     * built-in picker.
     */
    private WebActivity webActivity;
    private FileChooserListener fileChooserListener;
    private GTWebView webView;
    /**
     * Close button whose visibility onProgressChanged manages; isShown says whether it may appear
     * at all.
     */
    private View closeBtn;
    private boolean isShown;
    //确保权限被拒绝时，只申请一次
    private boolean isLocationRequested = false;
    //是否请求权限
    private boolean isCanRequestPermission = true;

    public FileChooserListener getFileChooserListener() {
        return fileChooserListener;
    }

    public void setFileChooserListener(FileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    public void setProgressView(LineProgressView lineProgressView) {
        this.lineProgressView = lineProgressView;
    }

    /**
     * The cast throws ClassCastException when context is not an Activity, so callers must pass the
     * hosting activity.
     */
    public GTCustomWebChromeClient(Context context, GTWebView webView, IHandleWebContentListener handler) {
        activity = (Activity) context;
        if (activity instanceof WebActivity) {
            webActivity = (WebActivity) activity;
        }
        this.webView = webView;
        this.mHandler = handler;
    }

    public void controlCloseView(boolean isShown) {
        controlCloseView(null, isShown);
    }

    /**
     * A null view keeps the button stored earlier, so the one-argument overload changes only the
     * flag. The button's visibility changes on the next progress event, not here.
     */
    public void controlCloseView(View view, boolean isShown) {
        if (view != null) {
            this.closeBtn = view;
        }
        this.isShown = isShown;
    }

    // / 视频播放相关的方法

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        // Black full-size placeholder shown while a video loads, matching the full-screen holder's
        // background.
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        try {
            // Landscape is requested before the overlay is added; any exception is printed and
            // swallowed.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            showCustomView(view, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHideCustomView() {

        try {
            // Orientation returns to portrait, not to whatever it was before full screen.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            hideCustomView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one full-screen view at a time: a second request is ended at once through its
            // own callback, and the first view stays in place.
            callback.onCustomViewHidden();
            return;
        }

        // The decor view is cast to FrameLayout, so the overlay covers the whole window, status
        // bar area included.
        FrameLayout viewGroup = (FrameLayout) activity.getWindow().getDecorView();

        fullscreenContainer = new FullscreenHolder(activity);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        viewGroup.addView(fullscreenContainer, COVER_SCREEN_PARAMS);

        customView = view;
        // The status bar is hidden before the callback is stored; hideCustomView undoes both.
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        // With no full-screen view showing there is nothing to undo, so extra hide calls do
        // nothing.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout viewGroup = (FrameLayout) activity.getWindow().getDecorView();
        viewGroup.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The fields are cleared before the callback runs; the WebView is then made visible again.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Black backdrop for full-screen video. onTouchEvent returns true, so touches the video view
     * does not consume stop here instead of reaching views underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags masks only FLAG_FULLSCREEN: a value of 0 clears it so the status bar shows, and
        // FLAG_FULLSCREEN sets it so the bar hides.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 加载进度
        if (lineProgressView != null && isShowProgress) {
            // The bar is shown on every update and hidden once progress reaches 100. For example,
            // 30 shows it at 30, and 100 hides it.
            lineProgressView.setValue(newProgress);

            lineProgressView.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                lineProgressView.setVisibility(View.GONE);
            }
        }

        // The global listener gets the two-argument call on every update, whether or not a handler
        // is set.
        if (WebEvent.getInstance().getProgressChangeListener() != null) {
            WebEvent.getInstance().getProgressChangeListener().onProgressChange(view, newProgress);
        }
        if (mHandler != null) {

            // When the handler returns false, the global listener also gets the three-argument
            // call with the progress view. With no handler set, that call never happens.
            if (!mHandler.onProgressChange(lineProgressView, view, newProgress)) {

                if (WebEvent.getInstance().getProgressChangeListener() != null) {
                    WebEvent.getInstance()
                            .getProgressChangeListener()
                            .onProgressChange(lineProgressView, view, newProgress);
                }
            }
        }
        // If isShown is false the button is hidden; otherwise it is visible only while the page
        // can go back. Visibility is changed only when it differs from the current value.
        if (closeBtn != null) {
            if (!isShown) {
                if (closeBtn.getVisibility() != View.GONE) {

                    closeBtn.setVisibility(View.GONE);
                }
            } else if (view.canGoBack()) {
                if (closeBtn.getVisibility() != View.VISIBLE)
                    closeBtn.setVisibility(View.VISIBLE);
            } else {
                if (closeBtn.getVisibility() != View.GONE) {
                    closeBtn.setVisibility(View.GONE);
                }
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 同步web端标题
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        try {
            // An empty title, or one contained in the URL (such as a title made from the URL
            // itself), is reported as empty. If getUrl returns null, the exception is caught and
            // an empty title is reported as well.
            if (TextUtils.isEmpty(title) || view.getUrl().contains(title)) {
                if (mHandler != null) {
                    mHandler.onAutoChangeTitleContent("");
                }
            } else {
                if (mHandler != null) {
                    mHandler.onAutoChangeTitleContent(title);
                }
            }
        } catch (Exception e) {
            if (mHandler != null) {
                mHandler.onAutoChangeTitleContent("");
            }
            e.printStackTrace();
        }
    }

    @Override
    public boolean onJsAlert(
            WebView view, String url, String message, final JsResult result) {
        // A native dialog stands in for the page's alert. It cannot be cancelled, so OK is the
        // only way out; OK confirms the JsResult and lets the page's script continue. Returning
        // true tells WebView the dialog is handled here.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(
            WebView view, String url, String message, final JsResult result) {
        // Works like onJsAlert, except that Cancel calls result.cancel so the page's confirm()
        // yields false. It cannot be dismissed otherwise, so one of the two buttons always
        // answers.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("Confirm");
        builder.setMessage(message);
        builder.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        result.confirm();
                    }
                });
        builder.setNegativeButton(
                android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        result.cancel();
                    }
                });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }
    /**
     * 显示进度条
     *
     * @param isShowProgress 是否显示进度条
     */
    public void setShowProgress(boolean isShowProgress) {
        // Read by onProgressChanged; nothing is drawn unless setProgressView also supplied a bar.
        this.isShowProgress = isShowProgress;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message msg) {
        // A pop-up window gets a temporary WebView. Its navigations are sent to NewWebActivity
        // with the URL in the "url" extra. Returning true keeps the temporary view from loading
        // the URL itself.
        WebView newWebView = new WebView(webView.getContext());
        newWebView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent(activity, NewWebActivity.class);
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                        return true;
                    }
                });
        // The message carries a WebViewTransport; giving it the new view and sending the message
        // completes the window creation WebView asked for.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
        transport.setWebView(newWebView);
        msg.sendToTarget();
        return true;
    }

    @Override
    public boolean onShowFileChooser(
            WebView mWebView, ValueCallback<Uri[]> uploadMsg,
            FileChooserParams fileChooserParams) {
        // A set FileChooserListener always wins. Otherwise, inside WebActivity, the callback goes
        // to the activity and the system picker opens. Anywhere else the method returns false.
        if (webActivity != null) {
            if (fileChooserListener != null) {
                fileChooserListener.fileChooser(mWebView, uploadMsg, fileChooserParams);
            } else {
                // The activity holds the callback, and the picker result returns to that activity
                // under FILE_CHOOSER_RESULT_CODE.
                webActivity.setMUploadCallbackAboveL(uploadMsg);
                openFileChooseProcess();
            }
        } else if (fileChooserListener != null) {
            fileChooserListener.fileChooser(mWebView, uploadMsg, fileChooserParams);
        } else {
            // 无人处理时返回false，WebView取消本次选择，页面可再次打开
            return false;
        }
        return true;
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        activity.startActivityForResult(Intent.createChooser(i, "File Browser"), WebActivity.FILE_CHOOSER_RESULT_CODE);
    }


    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // With requests turned off, the default WebChromeClient handling runs instead.
        if (!isCanRequestPermission) {
            super.onPermissionRequest(request);
            return;
        }
        final String[] permissions = request.getResources();
        List<String> systemPermissions = new ArrayList<>();
        // 只授予下面对应了系统权限的资源
        final List<String> resources = new ArrayList<>();
        // Each webkit resource maps to one Android permission: audio to RECORD_AUDIO, video to
        // CAMERA, protected media ID to READ_EXTERNAL_STORAGE. Other resources are dropped and
        // never granted; for example, [AUDIO_CAPTURE, MIDI_SYSEX] asks only for RECORD_AUDIO and
        // grants only AUDIO_CAPTURE.
        for (String s : permissions) {
            if (s.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                systemPermissions.add(Manifest.permission.RECORD_AUDIO);
                resources.add(s);
            } else if (s.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                systemPermissions.add(Manifest.permission.CAMERA);
                resources.add(s);
            } else if (s.equals("android.webkit.resource.PROTECTED_MEDIA_ID")) {
                systemPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                resources.add(s);
            }
        }
        // 只有本应用的页面可以使用摄像头、麦克风等
        if (systemPermissions.isEmpty() || !WebEvent.getInstance().isAppPage(request.getOrigin().toString())) {
            request.deny();
        } else {
            final String[] needPermissions = systemPermissions.toArray(new String[0]);
            // The mapped resources are granted from onGranted; onDenied denies the whole request.
            GtPermission.with(activity)
                    .runTime()
                    .needRequestPermissions(needPermissions)
                    .onGranted(new GrantedCallBack() {
                        @Override
                        public void granted() {
                            request.grant(resources.toArray(new String[0]));
                        }
                    })
                    .onDenied(new DeniedCallBack() {
                        @Override
                        public void denied(String[] deniedPermission) {
                            request.deny();
                        }
                    }).request();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Same gate as onPermissionRequest: with requests turned off, the default handling runs.
        if (!isCanRequestPermission) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        // When fine location is already granted, the page is allowed at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //仅在尚未申请过定位权限时申请
            if (!isLocationRequested) {
                // On the first prompt only, a tip explains the request, then both fine and coarse
                // location are asked for. Each callback.invoke passes retain=false, so WebView
                // does not remember the answer for later prompts.
                BusinessTipInfo businessTipInfo = new BusinessTipInfo.Builder().build();
                businessTipInfo.setTitle(AppUtil.getAppName() + "申请获取位置权限");
                businessTipInfo.setContent("在下方弹框中选择允许后，为您提供切换省份等位置相关服务。");
                String[] permissions = {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                GtPermission.with(activity)
                        .runTime()
                        .needRequestPermissions(permissions)
                        .setBusinessTipInfo(businessTipInfo)
                        .onGranted(new GrantedCallBack() {
                            @Override
                            public void granted() {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .onDenied(new DeniedCallBack() {
                            @Override
                            public void denied(String[] deniedPermission) {
                                callback.invoke(origin, false, false);
                            }
                        }).request();
            } else {
                // 已申请过仍未获得定位权限，直接答复拒绝，不再申请
                callback.invoke(origin, false, false);
            }
        } else {
            callback.invoke(origin, true, false);
        }
        // Set after every prompt, even when permission was already granted. From then on, any
        // prompt made without permission gets an immediate refusal.
        isLocationRequested = true;
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }


    public void setCanRequestPermission(boolean canRequestPermission) {
        isCanRequestPermission = canRequestPermission;
    }

    /**
     * Lets the host take over file selection. The implementation receives WebView's callback and
     * answers it with the chosen URIs, and onShowFileChooser returns true whenever one is set.
     */
    public interface FileChooserListener {
        void fileChooser(WebView mWebView, ValueCallback<Uri[]> uploadMsg,
                         FileChooserParams fileChooserParams);
    }
}
