/*
 * Drives a two-step scan-login confirmation. On creation it sends the scanned code with step "02"
 * and ignores the result. The login button then sends the same code with "03": on success the
 * screen closes. On failure, if the screen is still alive, it shows the server message or a
 * generic one, reveals the error text, and turns the button into a rescan action. Cancel just
 * closes the screen.
 */
package cn.gov.velsatia.xxxs.activity

import android.graphics.Outline
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.databinding.ActivityScanLoginBinding
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

/**
 * Des：扫码登录
 */
class ScanLoginActivity : BaseActivity() {
    private lateinit var binding: ActivityScanLoginBinding
    /**
     * Read lazily from the launching intent. A missing extra becomes an empty string, which is
     * still sent in both requests.
     */
    private val code: String by lazy { intent.getStringExtra("code") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("扫码登录")
        // The binding must be assigned before initView, which reads its views.
        binding = ActivityScanLoginBinding.inflate(layoutInflater).also { setContentView(it.root) }
        //第1步请求扫码
        NetManager.scanLogin(code, "02").subscribe()
        initView()
    }

    private fun initView() {
        val outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Rounds the button corners with the button_bg dimension as the radius. The
                // clipToOutline set below makes the rounding actually clip drawing.
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    resources.getDimension(R.dimen.button_bg)
                )
            }
        }
        binding.tvLogin.clipToOutline = true
        binding.tvLogin.outlineProvider = outlineProvider
        binding.tvLogin.setOnSingleClickListener {
            iShowLoading(true)
            //第2步确认扫码
            NetManager.scanLogin(code, "03").subscribe({
                iShowLoading(false)
                GtToast.show(this, "扫码登录成功")
                finish()
            }, {
                // The failure callback can arrive after the user has left, so views and toasts are
                // only touched while the activity is neither finishing nor destroyed.
                if (!isFinishing && !isDestroyed) {
                    iShowLoading(false)
                    when (it) {
                        is ResponseException -> {
                            GtToast.show(this, it.msg)
                        }
                        else -> {
                            GtToast.show(this, "扫码登录失败，请重试")
                        }
                    }
                    binding.tvError.visibility = View.VISIBLE
                    binding.tvLogin.text = "重新扫码登录"
                    // Replacing the listener means a later tap no longer retries step "03". It
                    // opens the scanner route and closes this screen.
                    binding.tvLogin.setOnSingleClickListener {
                        GTRouterManager.getInstance().openRouter(it.context, "/commonService/scanCode")
                        finish()
                    }
                }
            })
        }

        binding.tvCancel.setOnSingleClickListener {
            finish()
        }
    }
}
