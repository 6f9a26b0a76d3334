/*
 * Reports to registered listeners when the app moves between foreground and background. init hooks
 * the Activity lifecycle callbacks, and each callback writes its event name to the lifecycle
 * provider through a ContentResolver update. The provider counts those events and calls
 * notifyChange on the foreground or background URI. The two observers registered in init receive
 * those notifications and post the dispatch to the main thread, where isForeground is flipped and
 * the listeners are called. init must run before any event is sent; until then
 * updateActivityLifecycle does nothing.
 */
package cn.gov.velsatia.gt4.bundle.initializer.internal

import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean

object AppLifeCycleHelper {

    /**
     * Guarded by its own monitor in add, remove and both dispatch paths. Because it is a HashSet,
     * adding the same listener twice keeps one entry.
     */
    private val mListeners = HashSet<IForegroundBackgroundListener>()

    private val sInitialized = AtomicBoolean(false)

    private lateinit var appLifecycleUri: AppLifecycleUri

    private lateinit var contentResolver: ContentResolver

    /**
     * Written only inside runnables on the main thread; volatile so that other threads read the
     * latest value.
     */
    @JvmStatic
    @get:JvmName("isForeground")
    @Volatile
    var isForeground: Boolean = false
        private set

    /**
     * 初始化
     */
    @JvmStatic
    fun init(app: Application) {
        // Only the first call goes on; later calls return at once, so callbacks and observers are
        // registered once.
        if (sInitialized.getAndSet(true)) {
            return
        }

        /** 初始化ContentResolver并监听前后台切换 */
        initContentResolver(app)

        /** 注册Activity生命周期回调 */
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                updateActivityLifecycle(ON_ACTIVITY_CREATED)
            }

            override fun onActivityStarted(activity: Activity) {
                updateActivityLifecycle(ON_ACTIVITY_STARTED)
            }

            override fun onActivityResumed(activity: Activity) {
                updateActivityLifecycle(ON_ACTIVITY_RESUMED)
            }

            override fun onActivityPaused(activity: Activity) {
                updateActivityLifecycle(ON_ACTIVITY_PAUSED)
            }

            override fun onActivityStopped(activity: Activity) {
                updateActivityLifecycle(ON_ACTIVITY_STOPPED)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                updateActivityLifecycle(ON_ACTIVITY_DESTROYED)
            }
        })
    }

    private fun initContentResolver(app: Application) {
        val packageName = app.applicationInfo.packageName
        contentResolver = app.contentResolver
        appLifecycleUri = AppLifecycleUri.getInstance(packageName)
        // notifyForDescendants is false, so each observer fires only for its exact URI.
        contentResolver.registerContentObserver(
            appLifecycleUri.foregroundUri,
            false,
            LifecycleContentObserver()
        )
        contentResolver.registerContentObserver(
            appLifecycleUri.backgroundUri,
            false,
            LifecycleContentObserver()
        )
    }


    /**
     * Built with no Handler, so the hop to the main thread happens in the dispatch methods.
     */
    class LifecycleContentObserver : ContentObserver(null) {

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            try {
                // A null or other URI matches neither branch and is ignored.
                if (appLifecycleUri.foregroundUri == uri) {
                    onDispatchForeground()
                } else if (appLifecycleUri.backgroundUri == uri) {
                    onDispatchBackground()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    //生命周期回调函数里面更新contentProvider（发送生命周期消息）
    private fun updateActivityLifecycle(methodName: String) {
        // Errors are caught so that a failing provider call cannot break an Activity lifecycle
        // callback.
        try {
            // Before init this is unset, and the event is dropped.
            if (!this::appLifecycleUri.isInitialized) return
            val values = ContentValues()
            values.put(ACTIVITY_METHOD_NAME_KEY, methodName)
            contentResolver.update(
                appLifecycleUri.activityLifecycleUri,
                values,
                null,
                null
            )
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    @JvmStatic
    fun addListener(listener: IForegroundBackgroundListener) {
        synchronized(mListeners) {
            mListeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: IForegroundBackgroundListener) {
        synchronized(mListeners) {
            mListeners.remove(listener)
        }
    }

    private fun onDispatchForeground() {
        // The flag is checked and changed and listeners are called on the main thread, in the
        // order the notifications came, so listeners always run there.
        AppLifecycleThread.mainHandler.post {
            if (isForeground) {
                return@post
            }
            isForeground = true
            // A copy is iterated, so a listener may add or remove itself from inside its callback.
            synchronized(mListeners) {
                mListeners.toList().forEach {
                    it.onForeground()
                }
            }
        }
    }

    private fun onDispatchBackground() {
        // Skips when already in background, so two background notifications in a row give one
        // onBackground call. The list copy works as in onDispatchForeground.
        AppLifecycleThread.mainHandler.post {
            if (!isForeground) {
                return@post
            }
            isForeground = false
            synchronized(mListeners) {
                mListeners.toList().forEach {
                    it.onBackground()
                }
            }
        }
    }
}
