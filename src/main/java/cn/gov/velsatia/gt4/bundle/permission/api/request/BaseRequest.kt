/*
 * Holds the builder state shared by permission requests: the callbacks, the tip settings and the
 * flag for scheduling the next task, each set through a chainable setter that returns the same
 * object. The tip defaults come from GtPermission.permissionConfig when the request is created.
 * Subclasses call buildTask from request(), which copies the current state into a Task, so every
 * setter must run before request().
 */
package cn.gov.velsatia.gt4.bundle.permission.api.request

import android.content.Context

import cn.gov.velsatia.gt4.bundle.permission.api.BusinessTipInfo
import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionFeature
import cn.gov.velsatia.gt4.bundle.permission.api.Task
import cn.gov.velsatia.gt4.bundle.permission.api.TipInfo
import cn.gov.velsatia.gt4.bundle.permission.api.callback.DeniedCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.GrantedCallBack

abstract class BaseRequest(protected val context: Context) : PermissionFeature, CheckerCallBack {
    private var deniedCallBack: DeniedCallBack? = null
    private var grantedCallBack: GrantedCallBack? = null
    private var isShowTip: Boolean = false
    private var isShowTipBefore: Boolean = false
    /**
     * Both tip infos may stay null; they are passed to Task unchanged.
     */
    private var tipInfo: TipInfo? = null
    private var tipInfoBefore: TipInfo? = null
    private var autoScheduleNext: Boolean = false

    /**
     * When there is no config, tips are shown: with permissionConfig null, both flags become true;
     * otherwise each flag follows the config value.
     */
    init {
        isShowTip = GtPermission.permissionConfig == null || GtPermission.permissionConfig!!.isShowTip
        isShowTipBefore =
            GtPermission.permissionConfig == null || GtPermission.permissionConfig!!.isShowTipBefore
        // This flag does not come from the config; it stays true unless autoScheduleNext(false) is
        // called later.
        autoScheduleNext = true
    }

    override fun onDenied(deniedCallBack: DeniedCallBack?): PermissionFeature {
        this.deniedCallBack = deniedCallBack
        return this
    }

    override fun onGranted(grantedCallBack: GrantedCallBack?): PermissionFeature {
        this.grantedCallBack = grantedCallBack
        return this
    }

    override fun autoScheduleNext(autoScheduleNext: Boolean): PermissionFeature {
        this.autoScheduleNext = autoScheduleNext
        return this
    }

    override fun showTip(isShowTip: Boolean): PermissionFeature {
        this.isShowTip = isShowTip
        return this
    }

    override fun showTipBefore(isShowTipBefore: Boolean): PermissionFeature {
        this.isShowTipBefore = isShowTipBefore
        return this
    }

    override fun setTip(tipInfo: TipInfo?): PermissionFeature {
        this.tipInfo = tipInfo
        return this
    }

    override fun setTipBefore(tipInfoBefore: TipInfo?): PermissionFeature {
        this.tipInfoBefore = tipInfoBefore
        return this
    }

    /**
     * The subclass chooses requestType (1 for runtime, 2 for install); the request itself is
     * passed last, since it implements CheckerCallBack.
     */
    protected fun buildTask(
        requestType: Int,
        permission: Array<String>,
        businessTipInfo: BusinessTipInfo? = null
    ): Task {
        return Task(
            context,
            tipInfo,
            tipInfoBefore,
            permission,
            businessTipInfo,
            isShowTip,
            isShowTipBefore,
            grantedCallBack,
            deniedCallBack,
            requestType,
            autoScheduleNext,
            this
        )
    }
}
