/*
 * Checks a phone account and a name against the server before password recovery, and on success
 * opens ForgetPasswordTypeActivity with the account as the "account" extra. onCreate sets the
 * title, inflates the binding and then calls initView, which wires every listener and relies on
 * the binding already being set. Two text watchers keep the next button enabled only while both
 * fields hold text. A global layout listener resizes a spacer as the soft keyboard appears or
 * goes. The click handler validates input, shows loading, calls NetManager.isExist, and hides
 * loading again in both the success and the error callback.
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
import cn.gov.velsatia.xxxs.databinding.ActivityForgetPasswordBinding
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

class ForgetPasswordActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityForgetPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("忘记密码")
        binding = ActivityForgetPasswordBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // Tapping any empty part of the screen hides the soft keyboard, using the tapped view's
        // window token.
        binding.root.setOnSingleClickListener {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        binding.etAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Only this callback does work; it re-checks both fields on every edit, so clearing
            // either one disables the button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkNext()
            }
        })
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkNext()
            }
        })

        // Collapse the spacer while the soft keyboard is shown, restore it when hidden
        val decorView = activity.window.decorView
        decorView.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Starts at -1, which no real height difference matches, so the first layout pass
                // always sets the spacer.
                private var mPreviousKeyboardHeight = -1

                override fun onGlobalLayout() {
                    val rect = Rect()
                    decorView.getWindowVisibleDisplayFrame(rect)
                    val screenHeight: Int = decorView.getRootView().getHeight()
                    // The part of the root view below the visible frame is taken as the keyboard
                    // height, e.g. root 2000 px with visible bottom 1200 px gives 800 px.
                    val keyboardHeight = screenHeight - rect.bottom
                    if (keyboardHeight != mPreviousKeyboardHeight) {
                        val lp = binding.vSpace.layoutParams as LinearLayout.LayoutParams
                        // The threshold is 15% of the root height, e.g. 300 px for 2000 px, so
                        // small gaps such as a navigation bar do not count as a keyboard.
                        if (keyboardHeight > screenHeight * 0.15) {
                            // With the keyboard up the spacer shrinks to a fixed 24 dp; otherwise
                            // it has height 0 and weight 1 and fills the LinearLayout's leftover
                            // space.
                            lp.height = ConvertUtil.dp2px(24f)
                            lp.weight = 0f
                        } else {
                            lp.height = 0
                            lp.weight = 1f
                        }
                        // Reassigning layoutParams requests a new layout; changing lp in place
                        // would not.
                        binding.vSpace.layoutParams = lp
                        // The new layout pass fires this listener again, and because the stored
                        // height now matches, that pass changes nothing.
                        mPreviousKeyboardHeight = keyboardHeight
                    }
                }
            })

        val viewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Rounds the whole view bounds, with the corner radius in pixels taken from the
                // button_bg dimension.
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    resources.getDimension(R.dimen.button_bg)
                )
            }
        }
        // Without clipToOutline the outline only shapes the shadow, not the drawn content.
        binding.tvNext.clipToOutline = true
        binding.tvNext.outlineProvider = viewOutlineProvider
        binding.tvNext.setOnSingleClickListener {
            val account = binding.etAccount.text.toString()
            val name = binding.etName.text.toString()

            // The button can be enabled with any non-empty account, so the 11-character rule is
            // enforced only here on click.
            if (account.length != 11) {
                GtToast.show(this, "请输入正确的手机号")
                return@setOnSingleClickListener
            }
            if (name.isEmpty()) {
                GtToast.show(this, "请输入姓名")
                return@setOnSingleClickListener
            }

            iShowLoading(true)
            // The first lambda handles success and ignores the result value; the second handles
            // any error.
            NetManager.isExist(account,name, "2").subscribe({
                iShowLoading(false)
                startActivity(Intent(this,ForgetPasswordTypeActivity::class.java).putExtra("account",account))
            },{
                iShowLoading(false)
                // Server errors show their own message; any other failure shows a generic retry
                // message.
                if (it is ResponseException){
                    GtToast.show(this,it.msg)
                }else{
                    GtToast.show(this,"账号校验失败，请重试")
                }
            })
        }
    }

    private fun checkNext() {
        binding.tvNext.isEnabled = !binding.etAccount.text.isNullOrEmpty() &&
                !binding.etName.text.isNullOrEmpty()
    }
}
