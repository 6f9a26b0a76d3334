/*
 * Handles the "openView" type by starting a web activity for result with the item's url under
 * "url" and, when its navTitle is not blank, under "title". The activity class comes from the
 * webClass registered on X5WebEvent or WebEvent, with X5WebNewActivity or WebNewActivity used when
 * none is set; the two overloads match apart from that pair. Failures are printed and otherwise
 * ignored.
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
 * @category 打开新的界面
 */
class ChooseOpenView : AbsChooseInterceptor {
    override fun returnType(): String {
        return "openView"
    }

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: X5WebUtil) {
        // A non-Activity context throws on the cast; the exception is printed and the tap opens
        // nothing.
        try {
            val activity = context as Activity
            val intent = Intent()
            val bundle = Bundle()
            // url is nullable; a null value is stored as a null string extra under "url" rather
            // than left out.
            bundle.putString("url", chooseItemBean.url)
            // Titles that StringUtil.isNotBlank rejects are left out entirely, so the started
            // activity gets no "title" key.
            if (StringUtil.isNotBlank(chooseItemBean.navTitle)) {
                bundle.putString("title", chooseItemBean.navTitle)
            }
            intent.putExtras(bundle)
            if (X5WebEvent.getInstance().webClass == null) {
                intent.setClass(activity, X5WebNewActivity::class.java)
            } else {
                intent.setClass(activity, X5WebEvent.getInstance().webClass)
            }
            // Request code 39321 is shared with ChooseOpenAppView; the result returns through the
            // host activity's onActivityResult.
            activity.startActivityForResult(intent, 39321)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors the X5 overload for the standard WebUtil, resolving the class through WebEvent.
     */
    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        try {
            val activity = context as Activity
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("url", chooseItemBean.url)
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
            e.printStackTrace()
        }
    }

}
