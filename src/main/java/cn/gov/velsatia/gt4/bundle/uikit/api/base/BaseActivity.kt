/*
 * Wraps every page in a shared frame: a navigation bar with title, subtitle, info popup and action
 * slots above a container that receives the page's own layout. In onCreate the frame is inflated,
 * the status bar is made transparent, and the bar is padded and centred. Every setContentView
 * variant then puts the page view into that container and wires the back icon. Loading dialogs,
 * the INavigationOption accessors and a one-shot router result callback all work on the same
 * inflated binding. Subclasses must call setContentView only after super.onCreate, since the
 * binding does not exist before then.
 */
package cn.gov.velsatia.gt4.bundle.uikit.api.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallback
import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallbackSet
import cn.gov.velsatia.gt4.bundle.uikit.R
import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil
import cn.gov.velsatia.gt4.bundle.uikit.api.view.ProgressDialog
import cn.gov.velsatia.gt4.bundle.uikit.api.view.SubTitleTextView
import cn.gov.velsatia.gt4.bundle.uikit.databinding.UikitActivityBaseBinding

/**
 * 页面基类
 */
open class BaseActivity : AppCompatActivity(), INavigationOption, RouterArCallbackSet {
    /**
     * Inflated in onCreate; any accessor below used before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: UikitActivityBaseBinding
    /**
     * Created on the first show request and reused for every later show or dismiss.
     */
    private var loadingDialog: ProgressDialog? = null

    /**
     * One-shot: set by setRouterArCallback and cleared after the next onActivityResult, whatever
     * its request code.
     */
    private var routerArCallback: RouterArCallback? = null

    /**
     * 是否启用沉浸式状态栏
     */
    var statusIsEnableImmersion = true
    var statusIsLightMode = true // true:text/icon is "black";false:text/icon is "white"
    /**
     * A resource id, not a colour value, because it is applied with setBackgroundResource inside
     * the posted block in onCreate.
     */
    var navigationBackgroundColor: Int = R.color.bgColorContainer
    /**
     * Handed back to the callback with the result, then reset to an empty string.
     */
    private var typeFrom = ""

    val context: Context
        get() = this


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UikitActivityBaseBinding.inflate(layoutInflater)
        // 过渡处理(透明渐变、更改字体颜色)
        if (statusIsEnableImmersion) {
            // The immersion flags are read only here, so a subclass must set them before calling
            // super.onCreate for them to take effect.
            StatusBarUtil.setTransparent(this)
            // 状态栏字体设置
            if (statusIsLightMode) {
                // Light Mode: 时间/电池图标为黑色，字体颜色为深色
                StatusBarUtil.setLightMode(this)
            } else {
                // Dark Mode: 时间/电池图标为白色，字体颜色为浅色
                StatusBarUtil.setDarkMode(this)
            }
            // Posted, so the padding and navigationBackgroundColor are read when the runnable
            // runs, not at this call.
            binding.vn.flNavigation.post {
                binding.vn.flNavigation.apply {
                    // The top padding equals the status bar height, which pushes the bar's content
                    // below the now transparent status bar.
                    setPadding(
                        paddingLeft,
                        StatusBarUtil.getStatusBarHeight(this@BaseActivity),
                        paddingRight,
                        paddingBottom
                    )
                    setBackgroundResource(navigationBackgroundColor)
                }
            }
        }
        binding.vn.tvSubTitle.rlNavigation = binding.vn.rlNavigation
        val observer = binding.vn.uikitAppbarRight.viewTreeObserver
        // 添加监听器
        observer.addOnGlobalLayoutListener {
            // 设置左侧空白区域的宽度为和右侧按钮的宽度相同，并居中对齐
            if ((binding.vn.uikitAppbarLeft.width == binding.vn.uikitAppbarRight.width)) return@addOnGlobalLayoutListener
            val leftParams = binding.vn.uikitAppbarLeft.layoutParams
            leftParams.width = binding.vn.uikitAppbarRight.width
            binding.vn.uikitAppbarLeft.layoutParams = leftParams
        }
    }


    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Runs here because an override configuration has to be applied before the activity's
        // resources are first used.
        overrideFontScale(newBase)
    }

    /**
     * 设置字体不随系统改变
     */
    private fun overrideFontScale(context: Context?) {
        if (context == null) return
        val configuration = context.resources.configuration
        // Pins text scaling to 1, so sp sizes ignore the system font size setting.
        configuration.fontScale = 1f
        applyOverrideConfiguration(configuration)
    }

    /**
     * Each variant clears the container, so a second call replaces the page instead of stacking it
     * on top of the first.
     */
    override fun setContentView(view: View) {
        // 先清空容器，以免有叠加的冲突
        val container: FrameLayout = binding.flContainer
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        container.addView(view)
        // The whole frame becomes the content, and the page view is one child of its container.
        super.setContentView(binding.root)
        initView()
    }

    /**
     * Inflates with a null parent, so the root attributes of the page layout get no parent layout
     * params.
     */
    override fun setContentView(layoutResID: Int) {
        val container: FrameLayout = binding.flContainer
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        val root = View.inflate(this, layoutResID, null)
        container.addView(root)
        super.setContentView(binding.root)
        initView()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        val container: FrameLayout = binding.flContainer
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        container.addView(view)
        // The params apply to the frame root, while the page view is added without them.
        super.setContentView(binding.root, params)
        initView()
    }

    private fun initView() {
        binding.vn.ivLeft.setOnClickListener {
            // The activity closes only when clickIvLeft returns true.
            if (clickIvLeft()) finish()
        }
    }


    /***********************************************************************************************
     * 加载框
     **********************************************************************************************/
    open fun iShowLoading(isShow: Boolean) {
        // Passes a null message, so the dialog keeps whatever message it last showed.
        iShowLoading(isShow, null, false)
    }

    open fun iShowLoading(isShow: Boolean, cancelable: Boolean) {
        iShowLoading(isShow, null, cancelable)
    }

    open fun iShowLoading(isShow: Boolean, msg: String? = null, cancelable: Boolean = false) {
        // Does nothing once the activity is finishing.
        if (isFinishing) return
        if (loadingDialog == null) loadingDialog = ProgressDialog(this)
        loadingDialog?.apply {
            if (isShow) {
                msg?.let { setMessage(it) }
                show(cancelable)
            } else {
                dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The callback runs before the chained-result check below, so it still sees the result
        // when this activity then finishes.
        if (routerArCallback != null) {
            routerArCallback!!.onActivityResult(requestCode, resultCode, data, typeFrom)
            routerArCallback = null
            typeFrom = ""
        }
        // If this activity was started with a non-blank "ovtKey", and the returned data carries a
        // matching "cvtKey", the result is passed up unchanged and this page closes too.
        if (data != null && intent.extras != null) {
            val ovtKey = intent.extras!!.getString("ovtKey")
            if (!ovtKey.isNullOrBlank() && data.hasExtra("cvtKey") && (data.getStringExtra("cvtKey") == ovtKey)) {
                setResult(resultCode, data)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /***********************************************************************************************
     * 实现菜单栏接口
     **********************************************************************************************/
    override fun getNavigationView() = binding.vn.run { flNavigation }

    override fun getIvLeftView(): ImageView = binding.vn.run { ivLeft }

    override fun getIvCloseView(): ImageView = binding.vn.run { ivClose }
    override fun getIvInfoView(): ImageView = binding.vn.run { tvTitleInfo }
    override fun getIvHomeView(): ImageView = binding.vn.run { uikitIconAppbarHome }

    override fun getIvMoreView(): ImageView = binding.vn.run { uikitIconAppbarMore }
    override fun getTvBtnView(): TextView = binding.vn.run { uikitAppbarTextBtn }

    override fun getTvTitleView(): TextView = binding.vn.run { tvTitle }

    override fun getTvSubTitleView(): SubTitleTextView = binding.vn.run { tvSubTitle }

    override fun getActionsView(): LinearLayout = binding.vn.run { llActions }

    override fun setTvTitleText(title: String) {
        binding.vn.tvTitle.text = title
    }

    override fun setTvBtn(tvBtnInfo: String) {
        binding.vn.uikitAppbarTextBtn.isVisible = !TextUtils.isEmpty(tvBtnInfo)
        binding.vn.uikitAppbarTextBtn.text = tvBtnInfo
    }

    override fun setCloseBtnVisibility(visibility: Int) {
        binding.vn.ivClose.visibility = visibility
    }

    override fun setHomeBtnVisibility(visibility: Int) {
        binding.vn.uikitIconAppbarHome.visibility = visibility
    }

    override fun setMoreBtnVisibility(visibility: Int) {
        binding.vn.uikitIconAppbarMore.visibility = visibility
    }

    override fun setTvSubTitleText(title: String) {
        binding.vn.tvSubTitle.isVisible = !TextUtils.isEmpty(title)
        binding.vn.tvSubTitle.text = title
    }

    override fun setIvLeftViewVisibility(visibility: Int) {
        binding.vn.ivLeft.visibility = visibility
    }

    override fun setNavigationViewVisibility(visibility: Int) {
        binding.vn.flNavigation.visibility = visibility
    }

    override fun setNavigationContentViewVisibility(visibility: Int) {
        binding.vn.rlNavigation.visibility = visibility
    }

    // 可见时返回1，否则返回0
    override fun getNavigationContentViewVisibility(): Int {
        // INVISIBLE and GONE both count as not visible and give 0.
        return if (binding.vn.rlNavigation.visibility == View.VISIBLE) 1 else 0
    }

    override fun setNavigationLineViewVisibility(visibility: Int) {
        binding.vn.vNavigationLine.visibility = visibility
    }

    override fun setTitleInfo(info: String) {
        // A null or empty info hides both the info icon and its blank spacer.
        binding.vn.tvTitleInfo.isVisible = !TextUtils.isEmpty(info)
        binding.vn.infoBlank.isVisible = !TextUtils.isEmpty(info)
        // Each call replaces the earlier click listener, so the popup shows the latest info text.
        binding.vn.tvTitleInfo.setOnClickListener {
            val popupView = LayoutInflater.from(this)
                .inflate(cn.gov.velsatia.gt4.bundle.uikit.R.layout.uikit_title_info_item, null)
            val tvInfo = popupView.findViewById<TextView>(R.id.uikit_tit_info_tv)!!

            tvInfo.text = info
            val popupWindow = PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
            )
            // Measuring with UNSPECIFIED gives the popup's natural size before it is shown, which
            // the centring math needs.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            val popWidth = popupView.measuredWidth
            val popHeight = popupView.measuredHeight
            val location = IntArray(2)
            it.getLocationOnScreen(location);
            // The x value centres the popup under the icon. For example, an icon at x=500 with
            // width 40 and a popup 200 wide gives 500+20-100=420; y is the icon's bottom edge.
            popupWindow.showAtLocation(
                it,
                Gravity.NO_GRAVITY,
                location[0] + it.width / 2 - popWidth / 2,
                location[1] + it.height
            );
            popupWindow.update();
            // Tapping the popup itself dismisses it.
            popupView.setOnClickListener {
                popupWindow.dismiss();
            }
        }
    }

    override fun addAction(view: View) {
        binding.vn.llActions.addView(view)
    }

    override fun addAction(view: View, index: Int) {
        // Inserts at the given child position of the action row.
        binding.vn.llActions.addView(view, index)
    }

    override fun removeAction(view: View) {
        binding.vn.llActions.removeView(view)
    }

    override fun clearAction() {
        binding.vn.llActions.removeAllViews()
    }

    /**
     * Subclasses return false to handle the back icon themselves and keep the page open.
     */
    open fun clickIvLeft(): Boolean = true // 默认直接退出,不做处理

    override fun setRouterArCallback(typeFrom: String, routerArCallback: RouterArCallback) {
        this.typeFrom = typeFrom
        this.routerArCallback = routerArCallback
    }

    /**
     * Exposes this instance typed as BaseActivity, for use inside lambdas where this refers to
     * something else.
     */
    val activity: BaseActivity
        get() = this
}
