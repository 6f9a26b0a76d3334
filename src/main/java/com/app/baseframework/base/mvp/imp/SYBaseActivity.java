/*
 * Implements IViewBase on top of BaseActivity. Screen switches and closing go to SwitchController
 * with this activity attached, toasts go to ToastTools, and a LoadingWindow is created on demand.
 * A Handler created with the activity passes every message to the abstract handleMsg. The back key
 * is routed through finishActivity with a replaceable default AcFinishBean.
 */
package com.app.baseframework.base.mvp.imp;

import android.os.Handler;
import android.os.Message;

import com.app.baseframework.base.BaseActivity;
import com.app.baseframework.base.mvp.define.IViewBase;
import com.app.baseframework.util.activityswitch.AcFinishBean;
import com.app.baseframework.util.activityswitch.AcSwitchBean;
import com.app.baseframework.util.activityswitch.SwitchController;
import com.app.baseframework.view.popupwindow.LoadingWindow;
import com.app.baseframework.view.toast.ToastTools;

public abstract class SYBaseActivity extends BaseActivity implements IViewBase {

    private LoadingWindow loadingWindow = null;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };
    /**
     * Read by onBackPressed. If setDefaultCloseAction sets it to null, the back key does nothing,
     * because finishActivity ignores null.
     */
    private AcFinishBean default_finishBean = AcFinishBean.obtain();

    @Override
    public void openActivity(AcSwitchBean bean) {
        if (bean != null) {
            bean.addContext(this);
            SwitchController.switchActivity(bean);
        }
    }

    @Override
    public void openActivity(Class<?> cls) {
        if (cls != null) {
            openActivity(AcSwitchBean.obtain().addActivity(cls));
        }
    }

    @Override
    public void finishActivity(AcFinishBean resultBean) {
        if (resultBean != null) {
            resultBean.addContext(this);
            SwitchController.switchActivity(resultBean);
        }
    }

    @Override
    public void iShowDialog(Object obj) {

    }

    @Override
    public void iShowToast(Object obj) {
        // Only String and Integer values are shown; any other type, including null, is ignored.
        if (obj instanceof String) {
            ToastTools.showToast(obj.toString());
        } else if (obj instanceof Integer) {
            ToastTools.showToast(((Integer) obj).intValue());
        }
    }

    @Override
    public void iShowLoading(boolean isShoHintDialog) {
        if (loadingWindow == null) {
            // Created on the first call even when that call hides the window, and reused on every
            // later call.
            loadingWindow = new LoadingWindow(this);
        }
        if (isShoHintDialog) {
            if (!loadingWindow.isShowing()) {
                loadingWindow.onShow();
            }
        } else {
            if (loadingWindow != null && loadingWindow.isShowing()) {
                loadingWindow.dismiss();
            }
        }
    }

    public void setDefaultCloseAction(AcFinishBean resultBean) {
        default_finishBean = resultBean;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back handling depends only on the bean passed to finishActivity.
        finishActivity(default_finishBean);
    }

    public abstract void handleMsg(Message msg);
}
