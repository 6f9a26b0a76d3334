package com.app.baseframework.web;

import android.content.Context;

/**
 * 自定义处理js请求类型
 */
public interface IHandleRequestTypeListener {
    /**
     * @return 返回给js的结果，"unsent" 则不向js发送，"error" 则回调错误
     */
    String handleRequestType(Context context, String callbackId, String type, String data, WebUtil webUtil);
}
