/*
 * Keeps the context passed to init and a list of activity-result listeners, and passes each
 * onActivityResult call to every listener in the order they were added.
 */
package cn.gov.velsatia.gt4.bundle.router.service

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.gov.velsatia.gt4.bundle.router.utils.ActivityUtils

import com.alibaba.android.arouter.facade.template.IProvider

import java.util.ArrayList

class ActivityManagerImpl : IProvider, IActivityManagerService {
    private var mContext: Context? = null
    /**
     * Created on the first add; while it is null, onActivityResult acts as if there were no
     * listeners.
     */
    private var mOnActivityResultListeners: MutableList<OnActivityResultListener>? = null
    override fun init(context: Context) {
        mContext = context
    }

    override fun getContext(): Context? {
        // Returns the current top activity when one exists, and otherwise the init context, which
        // is null if init has not run.
        return if (ActivityUtils.getTopActivity() == null) mContext else ActivityUtils.getTopActivity()
    }

    override fun addOnActivityResultListener(listener: OnActivityResultListener) {
        if (mOnActivityResultListeners == null) {
            mOnActivityResultListeners = ArrayList()
        }
        // A listener that equals one already in the list is skipped, so it is not called twice for
        // one result.
        if (!mOnActivityResultListeners!!.contains(listener)) {
            mOnActivityResultListeners!!.add(listener)
        }
    }

    override fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (mOnActivityResultListeners != null && !mOnActivityResultListeners!!.isEmpty()) {
            for (listener in mOnActivityResultListeners!!) {
                listener.onActivityResult(context, requestCode, resultCode, data)
            }
        }
    }

}
