/*
 * Runs UI-kit components under Robolectric against a small BaseActivity page: start() brings the
 * page to the resumed state and drains the main looper, then each test works the bar, popups,
 * dialogs, toast, result routing or a fragment through their views and the framework shadows, and
 * checks what they show or deliver. Two tests draw with native graphics, so pixels and the saved
 * screenshot are real.
 */
package cn.gov.velsatia.gt4.bundle.uikit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallback
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseFragment
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtAlertDialog
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class PageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The AppCompat theme goes on before super.onCreate, because AppCompat reads the theme
        // there; the content view's id and solid color let the first test find it and sample its
        // pixels.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            id = R.id.tv_content
            text = "页面内容"
            setBackgroundColor(Color.rgb(255, 200, 0))
        })
        setTvTitleText("测试页面")
    }
}

@RunWith(RobolectricTestRunner::class)
class UikitTest {

    private fun start(intent: Intent? = null): PageActivity {
        // Without an intent the controller uses its default launch intent; setup() then runs
        // create, start, resume and visible.
        val controller = if (intent == null) Robolectric.buildActivity(PageActivity::class.java)
        else Robolectric.buildActivity(PageActivity::class.java, intent)
        // Idling after setup runs anything the page posted while starting, so assertions see its
        // settled views.
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pageShowsBarWithTitleAndContentBelow() {
        val activity = start()
        val decor = activity.window.decorView
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // Drawing the decor fills the bitmap that is written out as a PNG and later sampled for
        // the content's color.
        decor.draw(Canvas(shot))
        File("target/screenshots").mkdirs()
        File("target/screenshots/uikit-page.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals("测试页面", activity.getTvTitleView().text.toString())
        val bar = IntArray(2).also { activity.getNavigationView().getLocationInWindow(it) }
        val content = activity.findViewById<View>(R.id.tv_content)!!
        val at = IntArray(2).also { content.getLocationInWindow(it) }
        // The content must begin exactly at the bar's bottom edge: a bar at y=24 with height 56
        // means content at y=80.
        assertEquals(bar[1] + activity.getNavigationView().height, at[1])
        // The pixel two in from the content's lower-right corner must carry its own background
        // color, so nothing covers that corner.
        assertEquals(Color.rgb(255, 200, 0), shot.getPixel(at[0] + content.width - 2, at[1] + content.height - 2))
        val left = activity.getIvLeftView()
        assertTrue(left.isShown && left.width > 0)
        left.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun subTitleGrowsTheBarAndEmptyRestoresIt() {
        val activity = start()
        val rl = activity.findViewById<View>(R.id.rl_navigation)!!
        activity.setTvSubTitleText("副标题")
        // getDimension returns a float, so it is truncated with toInt to compare with the pixel
        // height the subtitle setter gave the bar.
        assertEquals(activity.resources.getDimension(R.dimen.navigation_sub_height).toInt(), rl.layoutParams.height)
        // An empty subtitle counts as none, returning the bar to its normal height.
        activity.setTvSubTitleText("")
        assertEquals(activity.resources.getDimension(R.dimen.navigation_height).toInt(), rl.layoutParams.height)
    }

    @Test
    fun titleInfoIconOpensAPopupWithTheInfo() {
        val activity = start()
        activity.setTitleInfo("说明文字")
        activity.getIvInfoView().performClick()
        // The application shadow records the last popup shown, which is the one the info icon
        // opened; clicking its content view must dismiss it.
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals("说明文字", popup.contentView.findViewById<TextView>(R.id.uikit_tit_info_tv)!!.text.toString())
        popup.contentView.performClick()
        assertFalse(popup.isShowing)
    }

    @Test
    fun loadingShowsAndHidesTheProgressDialog() {
        val activity = start()
        activity.iShowLoading(true, "请稍候")
        // iShowLoading(false) must close this same dialog instance.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("请稍候", dialog.findViewById<TextView>(R.id.loading_text)!!.text.toString())
        activity.iShowLoading(false)
        assertFalse(dialog.isShowing)
    }

    private fun resultFor(activity: PageActivity, data: Intent) {
        // Request code 7 shows up in the callback's record; receiveResult delivers RESULT_OK and
        // the data as if the started child had finished.
        activity.startActivityForResult(Intent(activity, Activity::class.java), 7)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, data)
    }

    @Test
    fun resultGoesToTheRouterCallbackOnce() {
        val activity = start()
        val got = mutableListOf<String>()
        activity.setRouterArCallback("web", object : RouterArCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, typeFrom: String) {
                got.add("$requestCode/$typeFrom/${data?.getStringExtra("v")}")
            }
        })
        resultFor(activity, Intent().putExtra("v", "1"))
        // A second result is delivered too, but only the first is recorded as
        // requestCode/type/extra, so the callback runs for one result only.
        resultFor(activity, Intent().putExtra("v", "2"))
        assertEquals(listOf("7/web/1"), got)
    }

    @Test
    fun matchingCvtKeyClosesThePageAndPassesTheResultOn() {
        // ovtKey on the launch intent is matched against a result's cvtKey: k2 leaves the page
        // open, k1 finishes it and hands RESULT_OK and the same extras back as the page's own
        // result.
        val activity = start(Intent().putExtra("ovtKey", "k1"))
        resultFor(activity, Intent().putExtra("cvtKey", "k2"))
        assertFalse(activity.isFinishing)
        resultFor(activity, Intent().putExtra("cvtKey", "k1").putExtra("v", "ok"))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("ok", shadowOf(activity).resultIntent.getStringExtra("v"))
    }

    @Test
    fun fragmentActionsLeaveTheBarWithItsView() {
        val activity = start()
        val fragment = BaseFragment()
        // commitNow attaches the fragment at once, so its action and title go straight into the
        // activity's bar; removing it must take the action view out again.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val action = View(activity)
        fragment.addAction(action)
        fragment.setTvTitleText("片段标题")
        assertEquals(action, activity.getActionsView().getChildAt(0))
        assertEquals("片段标题", activity.getTvTitleView().text.toString())
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(0, activity.getActionsView().childCount)
    }

    @Test
    fun alertConfirmReturnsTheTypedText() {
        val activity = start()
        var confirmed: String? = null
        // With input enabled, confirm hands the typed text to iConfirm and then dismisses the
        // dialog.
        val dialog = GtAlertDialog(activity).setTitle("提示").setIsEnableInput(true)
            .setIClickListener(object : GtAlertDialog.IAlertDialogClickListener {
                override fun iCancel() {}
                override fun iConfirm(editContent: String) { confirmed = editContent }
            })
        dialog.show()
        dialog.findViewById<EditText>(R.id.et_content)!!.setText("我的输入")
        dialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        assertEquals("我的输入", confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tipShowsOnlyTheConfirmButton() {
        // The tip type hides the cancel button and its divider, leaving the confirm button with
        // the custom text.
        val dialog = GtAlertDialog(start()).setType(GtAlertDialog.TIP).setContent("内容").setConfirmText("知道了")
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.v_button_divide)!!.visibility)
        assertEquals("知道了", dialog.findViewById<TextView>(R.id.tv_confirm)!!.text.toString())
        assertTrue(dialog.findViewById<View>(R.id.tv_confirm)!!.isShown)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun alertWithABitmapDrawsAgainAfterDismissAndShow() {
        // Showing again after dismiss and then drawing the window with a 40 by 40 image must go
        // through without an error; the dialog must still be showing.
        val dialog = GtAlertDialog(start()).setImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)).setContent("内容")
        dialog.show()
        dialog.dismiss()
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val decor = dialog.window!!.decorView
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun toastShowsItsTextAtTheGivenGravity() {
        // The toast's own layout holds the text in uikit_toast_info_tv, and the gravity argument
        // reaches the toast itself.
        GtToast.show(start(), "已保存", gravity = Gravity.CENTER)
        val toast = ShadowToast.getLatestToast()
        assertEquals("已保存", toast.view!!.findViewById<TextView>(R.id.uikit_toast_info_tv)!!.text.toString())
        assertEquals(Gravity.CENTER, toast.gravity)
    }
}
