package com.app.baseframework.web.x5web;

import android.content.Context;

/**
 * Title:IHandleX5RouterTypeListener.java
 * Description: X5 路由类型的自定义处理接口
 */
public interface IHandleX5RouterTypeListener {
    /**
     * 自定义处理路由类型
     *
     * @param title     标题
     * @param schemeUrl 路由地址
     * @param baseUrl   基础地址
     * @return 返回的数据
     */
    String handleRouterType(Context context, String title, String schemeUrl, String baseUrl, X5WebUtil x5WebUtil);
}
