/*
 * Keeps a fallback Context from init and fans activity results out to registered listeners.
 * getContext prefers the current top activity and falls back to the stored context when there is
 * none. onActivityResult calls every listener added through addOnActivityResultListener, in the
 * order they were added.
 */
package com.talvonia.smgrouter.service

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.template.IProvider
import cn.gov.velsatia.gt4.bundle.router.service.IActivityManagerService
import cn.gov.velsatia.gt4.bundle.router.service.OnActivityResultListener
import cn.gov.velsatia.gt4.bundle.router.utils.ActivityUtils

class ActivityManagerImpl : IProvider, IActivityManagerService {

    /**
     * Created lazily on the first registration, so null means no listener has registered yet.
     */
    private var mOnActivityResultListeners: MutableList<OnActivityResultListener>? = null
    private var mContext: Context? = null
    override fun init(context: Context?) {
        mContext = context
    }

    override fun getContext(): Context? {
        return if (ActivityUtils.getTopActivity() == null) mContext else ActivityUtils.getTopActivity()
    }

    override fun addOnActivityResultListener(listener: OnActivityResultListener) {
        if (mOnActivityResultListeners == null) {
            mOnActivityResultListeners = ArrayList()
        }
        // Duplicates by equals are skipped, so a listener registered twice is still called once
        // per result.
        if (!mOnActivityResultListeners!!.contains(listener))
            mOnActivityResultListeners!!.add(listener)
    }

    override fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (mOnActivityResultListeners != null && !mOnActivityResultListeners!!.isEmpty()) {
            mOnActivityResultListeners!!.forEach {
                it.onActivityResult(context, requestCode, resultCode, data)
            }
        }
    }

}
