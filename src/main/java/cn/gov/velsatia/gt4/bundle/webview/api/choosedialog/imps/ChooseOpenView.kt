/*
 * Action for type "openView": opens the item's url in a new web page activity, passing the url and
 * an optional title as extras, and starts it for a result.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.AbsChooseInterceptor
import cn.gov.velsatia.gt4.bundle.webview.api.webview.NewWebActivity
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebEvent
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

/**
 * 打开webview
 *
 */
class ChooseOpenView : AbsChooseInterceptor {
    override fun returnType() = "openView"

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        try {
            // This requires an Activity context; any other context throws ClassCastException, the
            // empty catch absorbs it, and no page opens.
            val activity = context as Activity
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("url", chooseItemBean.url)
            // A blank navTitle leaves the "title" extra out.
            if (StringUtil.isNotBlank(chooseItemBean.navTitle)) {
                bundle.putString("title", chooseItemBean.navTitle)
            }
            intent.putExtras(bundle)
            // A web class registered on WebEvent replaces the default NewWebActivity.
            if (WebEvent.getInstance().webClass == null) {
                intent.setClass(activity, NewWebActivity::class.java)
            } else {
                intent.setClass(activity, WebEvent.getInstance().webClass)
            }
            // The result comes back to the host activity's onActivityResult under request code
            // 39321.
            activity.startActivityForResult(intent, 39321)
        } catch (e: Exception) {
        }
    }
}
