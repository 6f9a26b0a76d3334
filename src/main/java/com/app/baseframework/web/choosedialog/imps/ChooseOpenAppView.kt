/*
 * Handles the "openAppView" type by starting a web activity for result, passing the item's url, an
 * isAppView flag set to true, and its navTitle as "title" when not blank. The activity class is
 * the webClass registered on X5WebEvent or WebEvent, falling back to X5WebNewActivity or
 * WebNewActivity; the two overloads differ only in that pair. Any exception, such as a
 * non-Activity context failing the cast, is caught and ignored, so the tap opens nothing.
 */
package com.app.baseframework.web.choosedialog.imps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.app.baseframework.util.StringUtil
import com.app.baseframework.web.WebEvent
import com.app.baseframework.web.WebNewActivity
import com.app.baseframework.web.WebUtil
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean
import com.app.baseframework.web.choosedialog.define.AbsChooseInterceptor
import com.app.baseframework.web.x5web.X5WebEvent
import com.app.baseframework.web.x5web.X5WebNewActivity
import com.app.baseframework.web.x5web.X5WebUtil

/**
 * @category 打开新的app界面
 */
class ChooseOpenAppView : AbsChooseInterceptor {
    override fun returnType(): String {
        return "openAppView"
    }

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: X5WebUtil) {
        try {
            // An Activity is needed because startActivityForResult is called on it.
            val activity = context as Activity
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("url", chooseItemBean.url)
            // This flag is the only extra that sets this type apart from ChooseOpenView.
            bundle.putBoolean("isAppView",true)
            if (StringUtil.isNotBlank(chooseItemBean.navTitle)) {
                bundle.putString("title", chooseItemBean.navTitle)
            }
            intent.putExtras(bundle)
            // A non-null webClass on the singleton overrides the default activity.
            if (X5WebEvent.getInstance().webClass == null) {
                intent.setClass(activity, X5WebNewActivity::class.java)
            } else {
                intent.setClass(activity, X5WebEvent.getInstance().webClass)
            }
            // Request code 39321 is the same one ChooseOpenView uses, so results from both arrive
            // under one code.
            activity.startActivityForResult(intent, 39321)
        } catch (e: Exception) {

        }
    }

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        try {
            val activity = context as Activity
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("url", chooseItemBean.url)
            bundle.putBoolean("isAppView",true)
            if (StringUtil.isNotBlank(chooseItemBean.navTitle)) {
                bundle.putString("title", chooseItemBean.navTitle)
            }
            intent.putExtras(bundle)
            if (WebEvent.getInstance().webClass == null) {
                intent.setClass(activity, WebNewActivity::class.java)
            } else {
                intent.setClass(activity, WebEvent.getInstance().webClass)
            }
            activity.startActivityForResult(intent, 39321)
        } catch (e: Exception) {

        }
    }


}
