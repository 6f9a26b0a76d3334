/*
 * Serves as the app's Application. onCreate stores the instance in the static app field, forwards
 * each lifecycle callback to AppLifeCycleManager, and sets up Toaster so toasts appear at the
 * bottom. It also keeps a static list of activities. Callers fill that list through onAddActivity
 * and onDropActivity, and onExitApplication and finishMultActivity read it to finish activities
 * from outside them.
 */
package com.app.baseframework.base;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.view.Gravity;

import com.app.baseframework.lifecycle.AppLifeCycleManager;
import com.app.baseframework.util.DensityUtil;
import com.hjq.toast.Toaster;

import java.util.ArrayList;

/**
 * des：application类
 * <p>
 * 初始化的方法：
 * 1、onCreate只处理快速高效的方法
 * 2、耗时的数据放到lazyInit()调用
 **/
public class BaseApplication extends Application {

    /**
     * Set in onCreate and null before it runs.
     */
    public static BaseApplication app;
    protected static ArrayList<Activity> mActivityList;

    public BaseApplication() {
        // The list is created here, so the static helpers below see a non-null list once the
        // application object exists.
        mActivityList = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        AppLifeCycleManager.dispatchOnCreate(this);
        // 初始化 Toast 框架
        Toaster.init(this);
        Toaster.setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(50.0F));
    }

    /**
     * 延迟初始化
     */
    protected void lazyInit() {
        AppLifeCycleManager.dispatchLazyInit(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLifeCycleManager.dispatchOnTrimMemory(level);
    }

    /**
     * 当已经运行之后，系统变化部分时候会触发次函数（底层会计算当前改变后的属性）
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLifeCycleManager.dispatchOnConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLifeCycleManager.dispatchOnLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppLifeCycleManager.dispatchOnTerminate();
    }

    //region  Activity列表管理

    /**
     * 添加一个Activity到列表里
     */
    public static void onAddActivity(Activity activity) {
        if (activity != null && mActivityList != null) {
            // There is no duplicate check, so adding the same activity twice stores it twice, and
            // onDropActivity then removes only one copy.
            mActivityList.add(activity);
        }
    }

    /**
     * 从列表中删除一个Activity
     */
    public static void onDropActivity(Activity activity) {
        if (activity != null && mActivityList != null) {
            mActivityList.remove(activity);
        }
    }

    public static ArrayList<Activity> getActivityList() {
        // Returns the tracked list itself rather than a copy, so any change the caller makes
        // affects what the other helpers see.
        return mActivityList;
    }

    /**
     * 关闭列表中所有的Activity
     */
    public static void onExitApplication() {
        for (Activity activity : mActivityList) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 多层back
     */
    public static void finishMultActivity(int num) {
        if (num <= 0) {
            return;
        }
        // Finishes activities from the end of the list and always leaves one entry. With four
        // activities and num 5, three are removed and finished, and then the size check stops the
        // loop.
        for (int i = 0; i < num; i++) {
            if (mActivityList.size() <= 1) {
                return;
            }
            Activity activity = mActivityList.get(mActivityList.size() - 1);
            onDropActivity(activity);
            activity.finish();
        }
    }
    //endregion

}
