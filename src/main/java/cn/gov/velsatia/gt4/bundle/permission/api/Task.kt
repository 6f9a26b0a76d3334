/*
 * Carries one permission request. When the checker reports that all permissions are already held,
 * it finishes without showing a screen. Otherwise it registers a Receiver and opens
 * PermissionActivity to ask. The complete lambda comes from TaskWrapper and advances the
 * dispatcher's queue. With autoScheduleNext, it fires right after the granted or denied result;
 * without it, a later complete broadcast releases the queue.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

import android.content.Context
import cn.gov.velsatia.gt4.bundle.permission.api.callback.DeniedCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.GrantedCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.request.CheckerCallBack

/**
 * 权限请求任务
 */
class Task(
    private val context: Context,
    private val tipInfo: TipInfo?,
    private val tipInfoBefore: TipInfo?,
    private val permissions: Array<String>,
    private val businessTipInfo: BusinessTipInfo?,
    private val isShowTip: Boolean,
    private val isShowTipBefore: Boolean,
    private val grantedCallBack: GrantedCallBack?,
    private val deniedCallBack: DeniedCallBack?,
    private val requestType: Int,
    private val autoScheduleNext: Boolean,
    private val checkerCallBack: CheckerCallBack
) {

    fun execute(complete: () -> Unit) {

        // If everything is already granted, no screen is shown; without auto scheduling a
        // receiver waits for the caller's complete.
        if (checkerCallBack.checker(permissions)) {
            if (!autoScheduleNext) {
                Receiver(context, false, {}, {}, { complete.invoke() }).register()
            }
            grantedCallBack?.granted()
            if (autoScheduleNext) {
                complete.invoke()
            }
            return
        }

        Receiver(context, autoScheduleNext,
            granted = {
                grantedCallBack?.granted()
            },
            denied = {
                deniedCallBack?.denied(it)
            },
            complete = { first ->
                if (first || autoScheduleNext) {
                    complete.invoke()
                }
            }
        ).register()

        PermissionActivity.start(
            context,
            permissions,
            businessTipInfo,
            isShowTip,
            tipInfo,
            isShowTipBefore,
            tipInfoBefore,
            requestType
        )
    }
}
