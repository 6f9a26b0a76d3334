package com.app.baseframework.base.mvp.define;

import com.app.baseframework.util.activityswitch.AcFinishBean;
import com.app.baseframework.util.activityswitch.AcSwitchBean;

/**
 * 需要启动其他界面的时候使用
 * 1、拓展可选封装其他启动类型
 */

public interface IViewBase {
    /**
     * 显示加载框
     */
    public void iShowLoading(boolean isShoHintDialog);

    /**
     * 显示提示框
     */
    public void iShowDialog(Object obj);

    /**
     * 提示实例
     */
    public void iShowToast(Object obj);

    /**
     * 启动一个界面
     */
    public void openActivity(AcSwitchBean bean);

    /**
     * 打开一个activity
     */
    public void openActivity(Class<?> cls);

    /**
     * 打开一个web页面
     */
    public void openWebActivity(String url);

    /**
     * 关闭界面
     */
    public void finishActivity(AcFinishBean resultBean);


}
