package com.app.baseframework.web.x5web;

import android.content.Context;

/**
 * Title:IHandleX5RequestTypeListener.java
 * Description: X5 请求类型的自定义处理接口
 */
public interface IHandleX5RequestTypeListener {
    /**
     * 自定义处理请求类型
     *
     * @param callbackId 响应ID
     * @param type       交互类型
     * @param data       交互数据
     * @return 返回的数据
     */
    String handleRequestType(Context context, String callbackId, String type, String data, X5WebUtil webUtil);
}
