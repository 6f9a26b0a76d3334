/*
 * Starts an Activity in another app, either by package with an optional class, or by action and
 * data, always through startActivityForResult. Callers chain the add and set methods and then call
 * doAction. doAction builds the Intent in getIntent, starts it from the fragment or the Activity,
 * and then runs the optional animation. If the target package is not installed, a download URL
 * becomes a view Intent for that URL. Without a download URL a toast is shown and the empty Intent
 * is still passed on to the start call.
 */
package com.app.baseframework.util.activityswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.app.baseframework.util.ApkUtil;
import com.app.baseframework.util.StringUtil;
import com.app.baseframework.view.toast.ToastTools;

import java.util.ArrayList;
import java.util.List;

public class AcOutSwitchBean implements ISwitchAction {
    private String remotePackage, remoteClass, actionData, downloadUrl;
    private List<String> remoteAction;
    private Bundle transBundle;
    private Context parentContext;
    private Fragment fragment;
    /**
     * The default -1 is passed to startActivityForResult unchanged; on the platform, a negative
     * request code means no result comes back.
     */
    private int requestCode = -1;
    private IAcAnimSwitch anim;

    private AcOutSwitchBean() {

    }

    private AcOutSwitchBean(Context parentContext) {
        this.parentContext = parentContext;
    }

    public static AcOutSwitchBean obtain() {
        return new AcOutSwitchBean();
    }

    public static AcOutSwitchBean obtain(Context parentContext) {
        return new AcOutSwitchBean(parentContext);
    }

    /**
     * 设置启动上下文
     */
    public AcOutSwitchBean addContext(Context parentContext) {
        this.parentContext = parentContext;
        return this;
    }

    /**
     * 设置目标程序的包名
     */
    public AcOutSwitchBean addRemotePackage(String packageName) {
        this.remotePackage = packageName;
        return this;
    }

    /**
     * 设置目标程序入口Activity的类名 和addRemotePackage配合使用
     */
    public AcOutSwitchBean addRemoteClass(String clsName) {
        this.remoteClass = clsName;
        return this;
    }

    /**
     * 设置目标程序的action，多次调用时以最后添加的为准
     */
    public AcOutSwitchBean addRemoteAction(String action) {
        // The list is created on the first add, so null means no action was set.
        if (remoteAction == null) {
            remoteAction = new ArrayList<>();
        }

        remoteAction.add(action);
        return this;
    }

    /**
     * 设置目标程序的data，和addRemoteAction配合使用
     */
    public AcOutSwitchBean addActionData(String data) {
        this.actionData = data;
        return this;
    }

    /**
     * 添加需要传递的bundle
     */
    public AcOutSwitchBean addBundle(Bundle bundle) {
        this.transBundle = bundle;
        return this;
    }

    /**
     * Activity Anim Switch
     */
    public AcOutSwitchBean addAnim(IAcAnimSwitch anim) {
        this.anim = anim;
        return this;
    }

    public AcOutSwitchBean addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 设置下载地址
     */
    public AcOutSwitchBean addDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /**
     * 设置fragment
     */
    public AcOutSwitchBean setFragment(Fragment fragment) {
        // A null fragment is ignored and the earlier context stays. Otherwise the context becomes
        // the fragment's host Activity, which is null while the fragment is detached.
        if (fragment != null) {
            this.fragment = fragment;
            this.parentContext = fragment.getActivity();
        }

        return this;
    }

    private Intent getIntent() throws Exception {
        // The exception is caught in doAction, so a missing context means nothing is started.
        if (parentContext == null) {
            throw new Exception("Context can not be Null");
        }

        Intent intent = new Intent();
        if (!StringUtil.isEmpty(remotePackage)) {
            // The early return skips the bundle step, so extras are never attached to the download
            // Intent.
            if (!ApkUtil.checkApkExist(remotePackage)) {
                if (StringUtil.isEmpty(downloadUrl)) {
                    ToastTools.showToast("对应程序未安装");
                } else {
                    intent = parserDownloadIntent(downloadUrl);
                }

                return intent;
            }
            // With no class, the launch Intent from the PackageManager is used; otherwise the
            // explicit package and class pair is used.
            if (StringUtil.isEmpty(remoteClass)) {
                intent = parentContext.getPackageManager().getLaunchIntentForPackage(remotePackage);
            } else {
                intent.setClassName(remotePackage, remoteClass);
            }
        } else if (remoteAction != null && remoteAction.size() > 0){
            // Each setAction replaces the previous one. For example, adding "A" then "B" yields
            // action "B".
            for (String action : remoteAction) {
                intent.setAction(action);
            }

            if (!StringUtil.isEmpty(actionData)) {
                intent.setData(Uri.parse(actionData));
            }
        }

        if (transBundle != null) {
            intent.putExtras(transBundle);
        }

        return intent;
    }

    private Intent parserDownloadIntent(String downloadUrl) {
        Uri uri = Uri.parse(downloadUrl);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    public void doAction() {
        if (parentContext != null) {
            try {
                if (fragment != null) {
                    // A fragment receives the result in its own onActivityResult. Otherwise the
                    // context is cast to Activity, and a non-Activity context throws
                    // ClassCastException, which the catch absorbs.
                    fragment.startActivityForResult(getIntent(), requestCode);
                } else {
                    ((Activity) parentContext).startActivityForResult(getIntent(), requestCode);
                }

                // Reached only when the start call returned without throwing.
                if (anim != null) {
                    anim.doAnim(parentContext);
                }
            }catch (Exception e) {
                // Failures are only printed; the caller gets no signal.
                e.printStackTrace();
            }
        }
    }
}
