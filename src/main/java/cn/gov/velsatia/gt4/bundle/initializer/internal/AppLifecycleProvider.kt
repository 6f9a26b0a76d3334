/*
 * Counts Activity events sent as updates to the lifecycle URI and turns them into foreground and
 * background notifications. Starting the first Activity notifies foreground at once. Background
 * waits until the resumed count has stayed at zero for TIMEOUT_MS and the started count is also
 * zero. mPauseSent and mStopSent remember which state was last reported, so each edge is notified
 * once. Changes go out with notifyChange on the URIs from AppLifecycleUri, which
 * AppLifeCycleHelper observes.
 */
package cn.gov.velsatia.gt4.bundle.initializer.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler

const val ACTIVITY_METHOD_NAME_KEY = "activity_method_name_key"
const val ON_ACTIVITY_CREATED = "onActivityCreated"
const val ON_ACTIVITY_STARTED = "onActivityStarted"
const val ON_ACTIVITY_RESUMED = "onActivityResumed"
const val ON_ACTIVITY_PAUSED = "onActivityPaused"
const val ON_ACTIVITY_STOPPED = "onActivityStopped"
const val ON_ACTIVITY_DESTROYED = "onActivityDestroyed"
const val TIMEOUT_MS = 500L
const val ACTIVITY_LIFECYCLE = "activity_lifecycle"
private const val ACTIVITY_LIFECYCLE_CODE = 0

/**
 * The counters are touched by update calls and by the pause runnable on the handler thread, both
 * under this provider's lock.
 */
class AppLifecycleProvider : ContentProvider() {

    private lateinit var authority: String

    private lateinit var appLifecycleUri: AppLifecycleUri

    private lateinit var ctx: Context

    // Counter for activities in started state
    private var mStartedCounter = 0

    // Counter for activities in resumed state
    private var mResumedCounter = 0

    // pause timer可能会延迟调度，如果在等待时调度onResume，我们需要取消这些延迟方法
    // 默认为true
    private var mPauseSent = true

    // 默认为true
    private var mStopSent = true

    private val mHandler: Handler = AppLifecycleThread.threadHandler

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        val context = context ?: return true
        try {
            ctx = context
            val packageName = context.applicationContext.packageName
            appLifecycleUri = AppLifecycleUri.getInstance(packageName)
            // Must equal the host that AppLifecycleUri builds, or no update URI matches and every
            // update is ignored.
            authority = "${packageName}.gt.app.lifecycle"
            uriMatcher.addURI(authority, ACTIVITY_LIFECYCLE, ACTIVITY_LIFECYCLE_CODE)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return true
    }

    /**
     * Always returns 0; unmatched URIs, null values and unknown method names change nothing.
     */
    @Synchronized
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        try {
            when (uriMatcher.match(uri)) {
                ACTIVITY_LIFECYCLE_CODE -> {
                    values ?: return 0
                    val methodName = values.getAsString(ACTIVITY_METHOD_NAME_KEY)
                    when (methodName) {
                        ON_ACTIVITY_CREATED -> activityCreated()
                        ON_ACTIVITY_STARTED -> activityStarted()
                        ON_ACTIVITY_RESUMED -> activityResumed()
                        ON_ACTIVITY_PAUSED -> activityPaused()
                        ON_ACTIVITY_STOPPED -> activityStopped()
                        ON_ACTIVITY_DESTROYED -> activityDestroyed()
                    }
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return 0
    }

    /**
     * Only update is served; the other operations return empty results.
     */
    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    private fun activityCreated() {

    }

    private fun activityStarted() {
        // Example: after a background was reported, the first start takes the counter from 0 to 1,
        // so foreground is sent. A second Activity starting takes it to 2 and sends nothing.
        if (++mStartedCounter == 1 && mStopSent) {
            notifyChange(true)
            mStopSent = false
        }
    }

    private fun activityResumed() {
        mResumedCounter++
        if (mResumedCounter == 1) {
            // mPauseSent true means no pause runnable is waiting, as at startup or after one ran.
            // False means one is queued and must be cancelled.
            if (mPauseSent) {
                mPauseSent = false
            } else {
                mHandler.removeCallbacks(mDelayedPauseRunnable)
            }
        }
    }

    private fun activityPaused() {
        if (--mResumedCounter == 0) {
            // The runnable runs after 500 ms, so a screen that resumes within that time (a
            // rotation) cancels it and no background is reported.
            mHandler.postDelayed(mDelayedPauseRunnable, TIMEOUT_MS)
        }
    }

    private fun activityStopped() {
        // Example for the home key: pause posts the runnable and leaves mPauseSent false, so this
        // stop finds the count at 0 but sends nothing. The runnable sends background once its
        // delay ends.
        mStartedCounter--
        dispatchStopIfNeeded()
    }

    private fun activityDestroyed() {
    }

    private fun dispatchPauseIfNeeded() {
        if (mResumedCounter == 0) {
            mPauseSent = true
        }
    }

    /**
     * During a rotation the old Activity stops before the pause runnable runs, so mPauseSent is
     * still false and no background goes out. The new Activity's start then finds mStopSent false
     * and sends no foreground.
     */
    private fun dispatchStopIfNeeded() {
        if (mStartedCounter == 0 && mPauseSent) {
            notifyChange(false)
            mStopSent = true
        }
    }

    private fun notifyChange(isForeground: Boolean) {
        val uri: Uri = if (isForeground) {
            appLifecycleUri.foregroundUri
        } else {
            appLifecycleUri.backgroundUri
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ctx.contentResolver.notifyChange(uri, null, NOTIFY_NO_DELAY)
        } else {
            ctx.contentResolver.notifyChange(uri, null)
        }
    }

    /**
     * Runs on the lifecycle handler thread. It sets mPauseSent only if no Activity resumed
     * meanwhile, then sends background if the started count is zero.
     */
    private val mDelayedPauseRunnable = Runnable {
        try {
            synchronized(this) {
                dispatchPauseIfNeeded()
                dispatchStopIfNeeded()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    companion object {
        const val NOTIFY_NO_DELAY = 1 shl 15
    }
}
