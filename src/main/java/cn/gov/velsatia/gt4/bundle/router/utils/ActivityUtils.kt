package cn.gov.velsatia.gt4.bundle.router.utils

import android.app.Activity

object ActivityUtils {

    /**
     * 从 ActivityThread 的 mActivities 中取未暂停的 Activity
     */
    @JvmStatic
    fun getTopActivity(): Activity? {
        try {
            val threadClass = Class.forName("android.app.ActivityThread")
            val thread = threadClass.getMethod("currentActivityThread").invoke(null)
            val activitiesField = threadClass.getDeclaredField("mActivities")
            activitiesField.isAccessible = true
            val activities = activitiesField.get(thread) as Map<*, *>
            for (record in activities.values) {
                val recordClass = record!!.javaClass
                val pausedField = recordClass.getDeclaredField("paused")
                pausedField.isAccessible = true
                if (!pausedField.getBoolean(record)) {
                    val activityField = recordClass.getDeclaredField("activity")
                    activityField.isAccessible = true
                    return activityField.get(record) as Activity
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
