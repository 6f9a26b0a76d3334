/*
 * Application entry point that lets BaseApplication run its creation work and then calls lazyInit
 * within the same onCreate.
 */
package com.app.baseframework.example;

import com.app.baseframework.base.BaseApplication;

/**
 * 示例Application：onCreate 分发给各组件，随后做延迟初始化
 */
public class ExampleApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        lazyInit();
    }
}
