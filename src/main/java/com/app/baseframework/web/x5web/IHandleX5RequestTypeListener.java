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
     * @param title 标题
     * @param url   地址
     * @return 返回的数据
     */
    String handleRequestType(Context context, String title, String url, String baseUrl, X5WebUtil x5WebUtil);
}
