/*
 * Base activity that adds itself to BaseApplication's activity list and runs view injection right
 * after super.onCreate. It removes itself from the list in onDestroy.
 */
package com.app.baseframework.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.baseframework.base.plugin.ViewInjectUtils;

/**
 * des：activity的基类
 * -- onCreate：加入Activity列表，使用封装的ViewInject进行参数注入
 * -- onDestroy：从Activity列表中删除
 **/
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.onAddActivity(this);
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void onDestroy() {
        // Removal comes before super.onDestroy, so the list no longer holds the activity while the
        // framework tears it down.
        BaseApplication.onDropActivity(this);
        super.onDestroy();
    }
}
