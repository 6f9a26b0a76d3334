/*
 * Collects an account number and a name, checks them with NetManager.isExist, and on success opens
 * SettingPasswordActivity. onCreate inflates the binding and then calls initView, which does all
 * the wiring. A shared text watcher enables the next button, and a global layout listener resizes
 * a spacer as the soft keyboard opens and closes. The next button validates input locally before
 * any network call. The binding must be assigned before initView, because every listener reads it.
 */
package cn.gov.velsatia.xxxs.activity

import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import cn.gov.velsatia.gt4.bundle.utils.api.ConvertUtil
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.databinding.ActivityAccountActivateBinding
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

class AccountActivateActivity : BaseActivity() {

    private lateinit var binding: ActivityAccountActivateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("激活账号")
        binding = ActivityAccountActivateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
    }

    private fun initView() {
        // A tap on the root that no child consumes hides the soft keyboard, using the tapped
        // view's window token.
        binding.root.setOnSingleClickListener {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                it.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }

        // One watcher instance serves both fields, so editing either one re-evaluates the button
        // from both fields' current text rather than from s.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tvNext.isEnabled =
                    binding.etAccount.text.length > 0 && binding.etName.text.length > 0
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        binding.etAccount.addTextChangedListener(textWatcher)
        binding.etName.addTextChangedListener(textWatcher)

        // Collapse the spacer while the soft keyboard covers more than 15% of the screen
        val rootView = activity.window.decorView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Starts at -1, so the first layout pass always applies the spacer settings. Later
            // passes change layout params only when the height differs, because setting them
            // triggers another layout pass.
            private var mPreviousKeyboardHeight = -1
            override fun onGlobalLayout() {
                val rect = Rect()
                rootView.getWindowVisibleDisplayFrame(rect)
                val rootViewHeight = rootView.rootView.height
                // Height of the window hidden below the visible frame. For example, with a root of
                // 2000 px and a visible bottom of 1400, this is 600, which is above the 300
                // threshold, so the spacer becomes a fixed 24 dp with weight 0. With the keyboard
                // closed, the difference stays small and the spacer takes weight 1 to absorb the
                // free space.
                val currentKeyboardHeight = rootViewHeight - rect.bottom
                if (currentKeyboardHeight != mPreviousKeyboardHeight) {
                    val vSpace = binding.vSpace
                    val lp = vSpace.layoutParams as LinearLayout.LayoutParams
                    if (currentKeyboardHeight > rootViewHeight * .15) {
                        lp.height = ConvertUtil.dp2px(24f)
                        lp.weight = 0f
                    } else {
                        lp.height = 0
                        lp.weight = 1f
                    }
                    vSpace.layoutParams = lp
                    mPreviousKeyboardHeight = currentKeyboardHeight
                }
            }
        })

        val outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(
                view: View,
                outline: Outline
            ) {
                // The corner radius comes from R.dimen.button_bg. Together with clipToOutline
                // below, the button's drawing is clipped to this rounded rectangle.
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    resources.getDimension(R.dimen.button_bg))
            }
        }

        binding.tvNext.clipToOutline = true
        binding.tvNext.outlineProvider = outlineProvider
        binding.tvNext.setOnSingleClickListener {
            val account = binding.etAccount.text.toString()
            val name = binding.etName.text.toString()
            // Only the character count is checked here and must be exactly 11. The name only needs
            // to be non-empty.
            if (account.length != 11) {
                GtToast.show(this, "请输入正确的手机号")
                return@setOnSingleClickListener
            }
            if (name.isEmpty()) {
                GtToast.show(this, "请输入姓名")
                return@setOnSingleClickListener
            }

            // The loading indicator is cleared in both the success and the error callbacks.
            iShowLoading(true)
            // Account and name are sent as typed. On success, the account is forwarded under the
            // "account" extra key.
            NetManager.isExist(account, name, "1")
                .subscribe(
                    {
                        iShowLoading(false)
                        startActivity(
                            Intent(this, SettingPasswordActivity::class.java)
                                .putExtra("account", account)
                        )
                    }, {
                        iShowLoading(false)
                        // A ResponseException shows its own msg, and any other error shows a
                        // generic retry message.
                        if (it is ResponseException) {
                            GtToast.show(this, it.msg)
                        } else {
                            GtToast.show(this, "账号校验失败，请重试")
                        }
                    })
        }

        // Closes this screen with no other action.
        binding.tvLogin.setOnSingleClickListener {
            finish()
        }
    }

}
