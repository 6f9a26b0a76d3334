/*
 * Tests the GtPermission request flow. A request starts a PermissionActivity intent, screen()
 * launches it, and answer() feeds the system dialog's outcome back in. The callbacks attached by
 * answers() then log "name granted" or "name denied …" in calls. After a denial the configured
 * ApplyReasonCallBack, or the RequestBeforeCallBack before asking, stores the tip, permissions and
 * handle in shown, so a test can proceed or cancel. Later tests cover queued requests running one
 * at a time, manual scheduling through Sender.sendComplete and the install-source check.
 */
package cn.gov.velsatia.gt4.bundle.permission

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import cn.gov.velsatia.gt4.bundle.permission.api.BusinessTipInfo
import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionActivity
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionConfig
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionFeature
import cn.gov.velsatia.gt4.bundle.permission.api.PermissionHandle
import cn.gov.velsatia.gt4.bundle.permission.api.Sender
import cn.gov.velsatia.gt4.bundle.permission.api.TipInfo
import cn.gov.velsatia.gt4.bundle.permission.api.callback.ApplyReasonCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.DeniedCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.GrantedCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.RequestBeforeCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The log is in callback order, so tests also assert sequence.
     */
    private val calls = mutableListOf<String>()
    /** What the app's dialog callback was given: the tip, the permissions and the handle. */
    private var shown: Triple<TipInfo?, List<String>, PermissionHandle>? = null

    private val reasonCallBack = object : ApplyReasonCallBack {
        override fun onCallBack(context: Context, tipInfo: TipInfo?, permissions: Array<String>, handle: PermissionHandle) {
            shown = Triple(tipInfo, permissions.toList(), handle)
        }
    }

    private val beforeCallBack = object : RequestBeforeCallBack {
        override fun onCallBack(context: Context, tipInfo: TipInfo, permissions: Array<String>, handle: PermissionHandle) {
            shown = Triple(tipInfo, permissions.toList(), handle)
        }
    }

    @Before
    fun config() {
        // Each test starts with only the reason callback. The business-tip test re-inits with a
        // before callback.
        GtPermission.init(PermissionConfig().setApplyReasonCallBack(reasonCallBack))
    }

    /**
     * Attaches recording callbacks to a feature. Denials list the permissions joined with commas.
     */
    private fun <T : PermissionFeature> T.answers(name: String): PermissionFeature =
        onGranted(object : GrantedCallBack {
            override fun granted() {
                calls.add("$name granted")
            }
        }).onDenied(object : DeniedCallBack {
            override fun denied(permissions: Array<String>) {
                calls.add("$name denied ${permissions.joinToString()}")
            }
        })

    private fun runTime(name: String, vararg permissions: String) =
        GtPermission.with(app).runTime().needRequestPermissions(*permissions).answers(name)

    /** The PermissionActivity intent started next, passing over the system's permission dialogs. */
    private fun nextScreen(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.component?.className == PermissionActivity::class.java.name }

    /** The screen the last request started, created and shown as Android would. */
    private fun screen(): ActivityController<PermissionActivity> =
        Robolectric.buildActivity(PermissionActivity::class.java, nextScreen()).setup()

    /** The user grants [granted] in the system dialog and denies the rest. */
    private fun PermissionActivity.answer(vararg granted: String) {
        // The results passed are all zero, equal to PERMISSION_GRANTED. The tests' denial outcomes
        // therefore follow only from which permissions the shadow app holds.
        shadowOf(app).grantPermissions(*granted)
        val asked = shadowOf(this).lastRequestedPermission
        onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // Idling runs callbacks that the activity posted to the main looper.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun twoGrantedPermissionsCallGrantedOnce() {
        runTime("camera", CAMERA, RECORD_AUDIO).request()
        val activity = screen().get()
        // Both permissions go to the system in one request, in the order given.
        assertEquals(listOf(CAMERA, RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        activity.answer(CAMERA, RECORD_AUDIO)

        assertEquals(listOf("camera granted"), calls)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedShowsTheReasonAndItsProceedOpensTheSettings() {
        runTime("camera", CAMERA).request()
        val activity = screen().get()
        // Nothing is granted. With no business tip the reason callback gets a null tip.
        activity.answer()
        val (tipInfo, permissions, handle) = shown!!
        assertNull(tipInfo)
        assertEquals(listOf(CAMERA), permissions)

        // proceed opens the app's details settings for a result. The return from settings
        // re-checks the grants even with RESULT_CANCELED, which is how the granted callback fires.
        handle.proceed()
        val settings = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:cn.gov.velsatia.xxxs", settings.dataString)

        shadowOf(app).grantPermissions(CAMERA)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(listOf("camera granted"), calls)
    }

    @Test
    fun cancellingTheReasonCallsDeniedWithTheDeniedPermissions() {
        runTime("camera", CAMERA, RECORD_AUDIO).request()
        screen().get().answer(CAMERA)

        // Cancelling the reason reports only the permissions still denied, here RECORD_AUDIO.
        shown!!.third.cancel()
        idle()

        assertEquals(listOf("camera denied $RECORD_AUDIO"), calls)
    }

    @Test
    fun withoutTheTipADenialGoesStraightToDenied() {
        // showTip(false) skips the reason callback, and the denial goes straight to denied.
        runTime("camera", CAMERA).showTip(false).request()
        screen().get().answer()

        assertNull(shown)
        assertEquals(listOf("camera denied $CAMERA"), calls)
    }

    @Test
    fun theBusinessTipIsShownBeforeTheSystemIsAsked() {
        GtPermission.init(PermissionConfig().setRequestBeforeCallBack(beforeCallBack))
        val tip = BusinessTipInfo.Builder().build()
        tip.title = "申请获取位置权限"
        tip.content = "为您提供位置相关服务。"
        GtPermission.with(app).runTime().needRequestPermissions(CAMERA).setBusinessTipInfo(tip).answers("camera").request()
        val activity = screen().get()
        // With a business tip the before callback runs and the system is not asked until proceed.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals("申请获取位置权限", shown!!.first!!.title)
        assertEquals("为您提供位置相关服务。", shown!!.first!!.content)

        shown!!.third.proceed()
        activity.answer(CAMERA)

        assertEquals(listOf("camera granted"), calls)
    }

    @Test
    fun queuedRequestsRunOneAfterAnother() {
        // The second request waits in a queue, so no second screen starts until the first is
        // answered.
        runTime("camera", CAMERA).request()
        runTime("audio", RECORD_AUDIO).request()
        val first = screen().get()
        assertNull(nextScreen())

        first.answer(CAMERA)
        val second = screen().get()
        assertEquals(listOf(RECORD_AUDIO), shadowOf(second).lastRequestedPermission.requestedPermissions.toList())
        second.answer(RECORD_AUDIO)

        assertEquals(listOf("camera granted", "audio granted"), calls)
    }

    @Test
    fun aScreenClosedWithoutAnAnswerLetsTheNextRequestRun() {
        runTime("camera", CAMERA).request()
        runTime("audio", RECORD_AUDIO).request()
        // Destroying the first screen unanswered gives the camera request no callback, and the
        // audio request runs next.
        screen().pause().stop().destroy()
        idle()

        screen().get().answer(RECORD_AUDIO)

        assertEquals(listOf("audio granted"), calls)
    }

    @Test
    fun withoutAutoSchedulingTheCallersCompleteRunsTheNextRequest() {
        shadowOf(app).grantPermissions(CAMERA)
        // Camera is already held, so it is granted with no screen. Because it does not
        // auto-schedule, audio waits for sendComplete. Audio likewise holds back location until a
        // second sendComplete.
        runTime("camera", CAMERA).autoScheduleNext(false).request()
        runTime("audio", RECORD_AUDIO).autoScheduleNext(false).request()
        runTime("location", ACCESS_FINE_LOCATION).request()
        assertNull(nextScreen())
        Sender.sendComplete(app)
        idle()

        screen().get().answer(RECORD_AUDIO)
        assertNull(nextScreen())
        Sender.sendComplete(app)
        idle()

        screen().get().answer(ACCESS_FINE_LOCATION)
        assertEquals(listOf("camera granted", "audio granted", "location granted"), calls)
    }

    @Test
    fun alreadyGrantedPermissionsNeedNoScreen() {
        shadowOf(app).grantPermissions(CAMERA)
        // A permission already held is granted at once, with no screen.
        runTime("camera", CAMERA).request()

        assertNull(nextScreen())
        assertEquals(listOf("camera granted"), calls)
    }

    @Test
    fun anInstallRequestChecksCanRequestPackageInstalls() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        // Install asks through the unknown-sources settings screen. The result is re-checked
        // against canRequestPackageInstalls after returning.
        GtPermission.with(app).install().answers("install").request()
        val activity = screen().get()
        val settings = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null)
        idle()

        assertEquals(listOf("install granted"), calls)
    }
}
