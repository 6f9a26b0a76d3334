/*
 * Bottom chooser: newInstance stores a JSON string in the arguments, and onCreateView parses it
 * into ChooseItemBean entries and adds one button per entry. Tapping a button passes its bean to
 * itemClickListener and closes the dialog. The cancel button or a tap on the root closes it with
 * no callback. onStart pins the window to the bottom at full width and sets its window animation.
 */
package com.app.baseframework.web.choosedialog

import android.content.Context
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
import com.app.baseframework.util.JsonUtil
import com.app.baseframework.web.R
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean
import com.app.baseframework.web.choosedialog.define.ChooseItemClickListener

class ChooseItemDialog : DialogFragment() {
    var itemClickListener: ChooseItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.background_transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a null container this returns the inflated layout unattached; a non-null container
        // would have the layout attached to it and be returned instead.
        val view = inflater.inflate(R.layout.dialog_choose_item,
                container)
        initView(view)
        //设置样式,不要标题
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //自定义底部位置与动画
        dialog?.window?.let {
            val style = it.attributes
            style.gravity = Gravity.BOTTOM//位置底部
            it.attributes = style

            //设置宽度，高度
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //设置弹出动画
            it.setWindowAnimations(R.style.dialogAnim)
        }
    }

    private fun initView(rootView: View) {
        // A tap on the root layout that no child handles dismisses the dialog, and isCancelable
        // lets Back close it too.
        rootView.setOnClickListener { dismiss() }
        isCancelable = true
        rootView.findViewById<Button>(R.id.cancel_btn)!!.setOnClickListener {
            dismiss()
        }
        val chooseContainer = rootView.findViewById<LinearLayout>(R.id.choose_container)!!
        // Clearing first keeps the entries from doubling if the view is built again.
        chooseContainer.removeAllViews()
        arguments?.let {
            // The cast assumes the parser returns a list for this JSON; with no arguments, no
            // items are added and only the cancel button remains.
            val list = JsonUtil.getClazzByGson(it.getString("json"), ChooseItemBean::class.java) as List<ChooseItemBean>
            for (index in 0 until list.size) {
                val itemBean = list[index]
                chooseContainer.addView(createItem(itemBean))
            }
        }

    }

    private fun createItem(itemBean: ChooseItemBean): View {
        val view = LayoutInflater.from(activity as Context).inflate(R.layout.choose_item,
                null, false)
        val itemBtn = view.findViewById<Button>(R.id.item_btn)!!
        itemBtn.text = itemBean.title
        // The bean rides on the button tag, so the click lambda reads back the entry that was
        // tapped.
        itemBtn.tag = itemBean
        itemBtn.setOnClickListener {
            val tagBean = it.tag as ChooseItemBean
            itemClickListener?.onClick(tagBean)
            dismiss()
        }
        return view
    }

    companion object {
        /**
         * A null json is stored as is, and the list is rebuilt from these arguments whenever the
         * view is recreated.
         */
        fun newInstance(json: String?): ChooseItemDialog {
            val args = Bundle()
            args.putString("json", json)
            val fragment = ChooseItemDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
