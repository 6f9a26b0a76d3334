/*
 * Receives the page script's reply as a possibly null string.
 */
package com.app.baseframework.web.interfaces

interface ICallJsCallBack {

    /**
     * js的回应
     */
    fun jsCallBack(data: String?)
}
