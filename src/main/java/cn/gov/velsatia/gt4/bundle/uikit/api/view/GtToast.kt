/*
 * Shows a toast that uses the uikit_toast layout as its custom view. It sets the message text and
 * duration, and centres the toast only when Gravity.CENTER is passed.
 */
package cn.gov.velsatia.gt4.bundle.uikit.api.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import cn.gov.velsatia.gt4.bundle.uikit.R

object GtToast {

    /**
     * 显示敬示语Toast
     * @param context
     * @param content 显示的文字信息
     * @param duration 显示时长 Toast.LENGTH_SHORT
     * @param gravity  位置，目前只支持Gravity.CENTER
     */
    fun show(context: Context, content: String, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        // Inflated with no parent, so the toast holds the root view itself.
        val toastRoot = LayoutInflater.from(context).inflate(R.layout.uikit_toast, null)
        // The !! throws if the layout has no uikit_toast_info_tv view.
        val toastInfo: TextView = toastRoot.findViewById(R.id.uikit_toast_info_tv)!!
        toastInfo.text = content
        val toast = Toast(context)
        toast.duration = duration
        toast.view = toastRoot
        // 只有 Gravity.CENTER 会改变位置；默认值 Gravity.BOTTOM 及其他值都保持系统默认位置。
        if (Gravity.CENTER == gravity) {
            toast.setGravity(Gravity.CENTER, 0, 0)
        }
        toast.show()
    }
}
