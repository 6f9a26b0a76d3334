/*
 * Declares the contract for a screen's navigation bar: text setters for title, subtitle, info and
 * button, visibility setters taking Int flags, adding and removing action views, and nullable
 * getters for the bar's views. BaseFragment implements it by delegating to its activity.
 */
package cn.gov.velsatia.gt4.bundle.uikit.api.base

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.velsatia.gt4.bundle.uikit.api.view.SubTitleTextView

interface INavigationOption {
    fun setTvTitleText(title: String)
    fun setTvBtn(tvBtnInfo: String)
    fun setCloseBtnVisibility(visibility: Int)
    fun setHomeBtnVisibility(visibility: Int)
    fun setMoreBtnVisibility(visibility: Int)
    fun setTvSubTitleText(title: String)
    fun setIvLeftViewVisibility(visibility: Int)
    fun setNavigationViewVisibility(visibility: Int)
    fun setNavigationContentViewVisibility(visibility: Int)
    /**
     * The only getter that returns a state rather than a view; BaseFragment answers 0 when no host
     * is present.
     */
    fun getNavigationContentViewVisibility(): Int

    fun setNavigationLineViewVisibility(visibility: Int)
    fun setTitleInfo(info: String)
    fun addAction(view: View)
    fun addAction(view: View, index: Int)
    fun removeAction(view: View)
    fun clearAction()

    fun getIvLeftView() : ImageView?
    fun getIvCloseView() : ImageView?
    fun getIvInfoView() : ImageView?
    fun getIvHomeView() : ImageView?
    fun getIvMoreView() : ImageView?
    fun getTvBtnView() : TextView?
    fun getTvTitleView() : TextView?
    fun getTvSubTitleView() : SubTitleTextView?
    fun getActionsView(): LinearLayout?
    fun getNavigationView(): FrameLayout?
}
