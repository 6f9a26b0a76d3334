/*
 * Checks two parts of the event bus. A post made from a worker thread must reach
 * NotificationEventIntercept hooks only once the main looper runs. DefaultMatchPolicy must expand
 * an event type into its supertypes with no repeats.
 */
package cn.gov.velsatia.gt4.bundle.eventbus

import android.os.Looper

import cn.gov.velsatia.gt4.bundle.eventbus.api.EventBus
import cn.gov.velsatia.gt4.bundle.eventbus.api.EventType
import cn.gov.velsatia.gt4.bundle.eventbus.api.intercept.NotificationEventIntercept
import cn.gov.velsatia.gt4.bundle.eventbus.api.intercept.NotificationEventInterceptManager
import cn.gov.velsatia.gt4.bundle.eventbus.api.matchpolicy.DefaultMatchPolicy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    @Test
    fun postedEventReachesInterceptorsOnMainThread() {
        val got = mutableListOf<Any?>()
        // The hook records the event name, the argument and whether it ran on the main looper. It
        // returns false. The key it returns is what removeIntercept takes at the end.
        val key = NotificationEventInterceptManager.addIntercept(object : NotificationEventIntercept {
            override fun onAction(eventName: String?, arg: Any?): Boolean {
                got.add(eventName); got.add(arg); got.add(Looper.myLooper() == Looper.getMainLooper())
                return false
            }
        })
        Thread { EventBus.getDefault().post("{\"regionCode\":\"4400\"}", "GTLocationChangedNotification") }
            .apply { start(); join() }
        // Nothing has arrived even though the posting thread has been joined, so delivery is
        // queued on the main looper rather than run on the poster's thread.
        assertTrue(got.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("GTLocationChangedNotification", "{\"regionCode\":\"4400\"}", true), got)
        NotificationEventInterceptManager.removeIntercept(key)
    }

    @Test
    fun defaultMatchPolicyListsEachTypeOnce() {
        val types = DefaultMatchPolicy().findMatchEventTypes(EventType(ArrayList::class.java, "t"), ArrayList<Any>())
        // The set and the list have equal sizes only if no EventType repeats. The list must also
        // hold List and Any under the same tag "t", so both interfaces and superclasses are
        // walked.
        assertEquals(types.toSet().size, types.size)
        assertTrue(types.contains(EventType(List::class.java, "t")) && types.contains(EventType(Any::class.java, "t")))
    }
}
