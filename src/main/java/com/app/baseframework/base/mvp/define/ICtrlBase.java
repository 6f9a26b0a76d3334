/*
 * Declares the callbacks a controller implements to read its start arguments and the results
 * returned from other screens.
 */
package com.app.baseframework.base.mvp.define;

import android.content.Intent;
import android.os.Bundle;

public interface ICtrlBase {

    /**
     * 初始化获取参数
     */
    void iStartParserBundle(Bundle bundle);


    /**
     * 返回界面数据
     */
    void iStartParserResult(int requestCode, int resultCode, Intent data);
}
