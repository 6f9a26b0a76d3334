package com.app.baseframework.example;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Color;

import com.app.baseframework.lifecycle.IAppLifeCycle;
import com.app.baseframework.manager.ThreadPoolManager;
import com.app.baseframework.util.DeviceUtil;
import com.app.baseframework.view.dialog.ProgressDialog;

/**
 * 示例组件：启动时设置进度框颜色，延迟初始化时在后台生成设备标识
 */
public class ExampleAppLifeCycle implements IAppLifeCycle {

    @Override
    public void onCreate(Application application) {
        ProgressDialog.setWholeColor(Color.parseColor("#E65100"));
    }

    @Override
    public void lazyInit(final Application application) {
        ThreadPoolManager.getInstance().handlerRunnable(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.getDeviceID(application);
            }
        }, true);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
