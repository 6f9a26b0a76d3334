/*
 * Shows a full-width dialog pinned to the bottom of the screen, with one button per ChooseItemBean
 * decoded from the JSON that newInstance stores in the arguments. onCreateView inflates the layout
 * and fills the list, and onStart then sizes and positions the window. Tapping an item passes its
 * bean to itemClickListener and then dismisses. Tapping the background or the cancel button only
 * dismisses. Every dismissal reaches dismissListener through onDismiss.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.R
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.ChooseDialogDismissListener
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.ChooseItemClickListener

class ChooseItemDialog : DialogFragment() {
    var itemClickListener: ChooseItemClickListener? = null
    var dismissListener: ChooseDialogDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when it is called before the dialog is created, so it has to
        // stay in onCreate.
        setStyle(STYLE_NORMAL, R.style.UikitBackgroundTransparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root: View = inflater.inflate(R.layout.webview_dialog_choose_item, container)
        initView(root)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // The !! throws if the dialog has no window when it starts.
            val window = it.window!!
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            val windowParams = window.attributes
            // Bottom gravity together with MATCH_PARENT width and WRAP_CONTENT height makes the
            // dialog a strip along the bottom edge that is only as tall as its items.
            windowParams.gravity = Gravity.BOTTOM
            window.attributes = windowParams
            it.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window.setWindowAnimations(R.style.WebViewDialogAnim)
        }
    }

    private fun initView(rootView: View) {
        // A tap on the root, outside any button, closes the dialog.
        rootView.setOnClickListener { dismiss() }
        isCancelable = true
        val btn_cancel = rootView.findViewById<Button>(R.id.cancel_btn)!!
        btn_cancel.setOnClickListener { dismiss() }
        val chooseContainer = rootView.findViewById<LinearLayout>(R.id.choose_container)!!
        // Clears any children the layout declares, so only the decoded items appear.
        chooseContainer.removeAllViews()

        // Without arguments the list stays empty and only the cancel button is shown.
        arguments?.let {
            var json = it.getString("json")
            // The cast assumes getClazzByGson returns a List, and any other result fails here with
            // a ClassCastException.
            val chooseItemBeans = JsonUtil.getClazzByGson(json, ChooseItemBean::class.java) as List<ChooseItemBean>
            chooseItemBeans.forEachIndexed { index, chooseItemBean ->
                val itemView = createItem(chooseItemBean, index)
                chooseContainer.addView(itemView)
            }
        }

    }

    private fun createItem(itemBean: ChooseItemBean, index: Int): View {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.webview_choose_item, null, false);
        var btn_choose = view.findViewById<Button>(R.id.item_btn)!!
        btn_choose.setText(itemBean.title)
        // The tag carries the bean so the click handler can read it back from the clicked view.
        btn_choose.setTag(itemBean)
        btn_choose.setOnClickListener {
            var bean = it.getTag() as ChooseItemBean
            itemClickListener?.onClick(bean)
            // The listener runs before dismiss, so it still sees the dialog attached.
            dismiss()
        }
        // Only the first item, index 0, gets the top background, and later items keep the layout's
        // default.
        if (index == 0) {
            btn_choose.setBackgroundResource(R.drawable.webview_choose_item_top_bac)
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, whether from an item, cancel, the background or the back key.
        dismissListener?.onDismiss(dialog)
    }

    companion object {
        /**
         * Stores json under the "json" key that initView reads, and a null json is stored as null.
         */
        fun newInstance(json: String?): ChooseItemDialog {
            val dialog = ChooseItemDialog()
            val bundle = Bundle()
            bundle.putString("json", json)
            dialog.arguments = bundle
            return dialog
        }
    }
}
