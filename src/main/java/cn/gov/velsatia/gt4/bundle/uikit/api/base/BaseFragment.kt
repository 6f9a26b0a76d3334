/*
 * A base Fragment that implements the navigation-bar contract by forwarding each call to its host
 * activity when that activity also implements it, and otherwise doing nothing or returning null (0
 * for the visibility getter). It also owns a loading dialog that is created on demand, and a list
 * of the action views it has pushed to the host's bar. onDestroyView uses both to dismiss the
 * dialog and take those actions back off the bar, so cleanup follows the view lifecycle rather
 * than the fragment's.
 */
package cn.gov.velsatia.gt4.bundle.uikit.api.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.gov.velsatia.gt4.bundle.uikit.api.view.ProgressDialog
import cn.gov.velsatia.gt4.bundle.uikit.api.view.SubTitleTextView

open class BaseFragment : Fragment(), INavigationOption {
    /**
     * Created on the first show request and set back to null in onDestroyView, so a later show
     * builds a fresh dialog for the current activity.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Views passed to addAction, kept in call order and with repeats, so removeActions can take
     * exactly those off the host's bar; null until first use and again after onDestroyView.
     */
    private var addViewList: MutableList<View>? = null
    /**
     * Creates the list on demand, so callers get a non-null list even after onDestroyView has
     * reset the field.
     */
    private fun getAddViewList(): MutableList<View>? {
        if (addViewList == null) {
            addViewList = ArrayList()
        }
        return addViewList
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 清除添加的View
     */
    open fun removeActions() {
        // Each recorded view goes to removeAction once per time it was added. removeAction itself
        // leaves the list alone, so the clear afterwards is what empties it. If the host is gone,
        // the host calls are skipped but the list is still cleared.
        if (getAddViewList() != null && getAddViewList()!!.size > 0) {
            for (addView in getAddViewList()!!) {
                this.removeAction(addView)
            }
            getAddViewList()!!.clear()
        }
    }
    open fun iShowLoading(isShow: Boolean) {
        iShowLoading(isShow, null, false)
    }
    open fun iShowLoading(isShow: Boolean, cancelable: Boolean) {
        iShowLoading(isShow, null, cancelable)
    }
    /**
     * The dialog is built only while an activity is attached; without one the call does nothing. A
     * null msg skips setMessage, and cancelable is passed to show on every call.
     */
    open fun iShowLoading(isShow: Boolean, msg: String? = null, cancelable: Boolean = false) {
        if (loadingDialog == null && activity != null) {
            loadingDialog = ProgressDialog(activity!!)
        }
        loadingDialog?.apply {
            if (isShow) {
                msg?.apply {
                    setMessage(this)
                }
                show(cancelable)
            } else {
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
    override fun onDestroyView() {
        // Drop the dialog so it does not outlive this view. removeActions runs here, while the
        // activity is still attached, so the host bar really loses the added views; the list is
        // then dropped.
        super.onDestroyView()
        loadingDialog?.dismiss()
        loadingDialog = null
        removeActions()
        addViewList = null
    }

    override fun setTvTitleText(title: String) {
        // The navigation methods below follow this pattern: forward to the host activity only when
        // it implements INavigationOption, otherwise do nothing.
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setTvTitleText(title)
        }
    }
    override fun setTvBtn(tvBtnInfo: String) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setTvBtn(tvBtnInfo)
        }
    }
    override fun setCloseBtnVisibility(visibility: Int) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setCloseBtnVisibility(visibility)
        }
    }
    override fun setHomeBtnVisibility(visibility: Int) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setHomeBtnVisibility(visibility)
        }
    }
    override fun setMoreBtnVisibility(visibility: Int) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setMoreBtnVisibility(visibility)
        }
    }
    override fun setTvSubTitleText(title: String) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setTvSubTitleText(title)
        }
    }
    override fun setIvLeftViewVisibility(visibility: Int) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setIvLeftViewVisibility(visibility)
        }
    }
    override fun setNavigationViewVisibility(visibility: Int) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setNavigationViewVisibility(visibility)
        }
    }
    override fun setNavigationContentViewVisibility(visibility: Int) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setNavigationContentViewVisibility(visibility)
        }
    }
    /**
     * 0 equals View.VISIBLE, so with no navigation host callers see the content as visible.
     */
    override fun getNavigationContentViewVisibility(): Int {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getNavigationContentViewVisibility()
        }
        return 0
    }
    override fun setNavigationLineViewVisibility(visibility: Int) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setNavigationLineViewVisibility(visibility)
        }
    }
    override fun setTitleInfo(info: String) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).setTitleInfo(info)
        }
    }
    /**
     * The view is recorded only after the host took it; with no navigation host nothing is
     * recorded. Adding the same view twice records it twice.
     */
    override fun addAction(view: View) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).addAction(view)
            getAddViewList()?.add(view)
        }
    }
    /**
     * The index goes only to the host; the recorded list ignores it and keeps call order.
     */
    override fun addAction(view: View, index: Int) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).addAction(view, index)
            getAddViewList()?.add(view)
        }
    }
    /**
     * The recorded list is not updated, so this view stays recorded and removeActions will pass it
     * to the host again.
     */
    override fun removeAction(view: View) {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).removeAction(view)
        }
    }
    /**
     * Clears the host's actions without touching the recorded list, so removeActions still calls
     * removeAction for each recorded view.
     */
    override fun clearAction() {
        if (this.activity != null && this.activity is INavigationOption) {
            (this.activity as INavigationOption).clearAction()
        }
    }
    /**
     * Null when there is no navigation host, so callers must null-check this and every view getter
     * below.
     */
    override fun getIvLeftView(): ImageView? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getIvLeftView()
        }
        return null
    }
    override fun getIvCloseView(): ImageView? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getIvCloseView()
        }
        return null
    }
    override fun getIvInfoView(): ImageView? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getIvInfoView()
        }
        return null
    }
    override fun getIvHomeView(): ImageView? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getIvHomeView()
        }
        return null
    }
    override fun getIvMoreView(): ImageView? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getIvMoreView()
        }
        return null
    }
    override fun getTvBtnView(): TextView? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getTvBtnView()
        }
        return null
    }
    override fun getTvTitleView(): TextView? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getTvTitleView()
        }
        return null
    }
    override fun getTvSubTitleView(): SubTitleTextView? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getTvSubTitleView()
        }
        return null
    }

    override fun getActionsView(): LinearLayout? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getActionsView()
        }
        return null
    }

    override fun getNavigationView(): FrameLayout? {
        if (this.activity != null && this.activity is INavigationOption) {
            return (this.activity as INavigationOption).getNavigationView()
        }
        return null
    }
}
