/*
 * Lets the user set a new password for the account passed in the "account" intent extra, after
 * checking that account with a verification code. Opening the screen requests a code at once. A
 * successful send starts a countdown that codeRunnable drives on tvCode, and the button stays
 * disabled until the countdown ends. Confirm checks the inputs locally, calls
 * NetManager.resetPassword and then hands off to UserManager.startLogin. onDestroy stops both the
 * pending countdown tick and the code-request subscription.
 */
package cn.gov.velsatia.xxxs.activity

import android.content.Context
import android.graphics.Outline
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.databinding.ActivitySettingPasswordBinding
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.util.SecurityUtil
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener
import io.reactivex.disposables.Disposable

//设置密码
class SettingPasswordActivity : BaseActivity() {
    private lateinit var binding: ActivitySettingPasswordBinding

    //用户账号
    private val account by lazy { intent.getStringExtra("account") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("设置密码")
        binding = ActivitySettingPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        sendCode()
    }

    private fun initView() {
        // Tapping anywhere on the root view hides the soft keyboard.
        binding.root.setOnSingleClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // Masks characters 3 to 7 of the account, so "abcdefghijk" shows as "+86 abc*****ijk". The
        // account needs at least 8 characters, otherwise substring throws.
        binding.tvPhone.text = "+86 " + account.substring(0, 3) +
                "*****" + account.substring(8, account.length)
        binding.tvCode.setOnSingleClickListener { sendCode() }
        // One watcher is shared by all three fields. Whichever field changes, it re-checks all of
        // them, so confirm is enabled only while the code and both passwords are non-empty.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tvConfirm.isEnabled = binding.etPassword.text.isNotEmpty() &&
                        binding.etPassword2.text.isNotEmpty() &&
                        binding.etCode.text.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        binding.etCode.addTextChangedListener(watcher)
        binding.etPassword.addTextChangedListener(watcher)
        binding.etPassword2.addTextChangedListener(watcher)
        setPwdEtAndIvStatus(binding.etPassword, binding.ivPassword)
        setPwdEtAndIvStatus(binding.etPassword2, binding.ivPassword2)
        //view剪裁
        val provider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    resources.getDimension(R.dimen.button_bg)
                )
            }
        }
        binding.tvCode.clipToOutline = true
        binding.tvCode.outlineProvider = provider
        binding.tvConfirm.clipToOutline = true
        binding.tvConfirm.outlineProvider = provider
        // The checks run in a fixed order: code, both passwords present, passwords equal, then
        // password format. Only the first failure is shown as a toast.
        binding.tvConfirm.setOnSingleClickListener {
            val code = binding.etCode.text.toString()
            val password = binding.etPassword.text.toString()
            val password2 = binding.etPassword2.text.toString()
            if (code.isEmpty()) {
                GtToast.show(this, "请输入验证码")
            } else if (password.isEmpty() || password2.isEmpty()) {
                GtToast.show(this, "请输入密码")
            } else if (password != password2) {
                GtToast.show(this, "两次密码不一致")
            } else if (!SecurityUtil.passwordVerify(password)) {
                GtToast.show(this, "密码格式错误")
            } else {
                //设置密码
                iShowLoading(true)
                // The loading indicator is hidden on both success and failure. The error callback
                // receives the message text to show.
                NetManager.resetPassword(account, code, password, { _ ->
                    iShowLoading(false)
                    GtToast.show(this, "密码设置成功")
                    UserManager.startLogin()
                }, { msg ->
                    iShowLoading(false)
                    GtToast.show(this, msg)
                })
            }
        }
    }

    private fun setPwdEtAndIvStatus(et: EditText, iv: ImageView) {
        // Each password field starts masked and switches between masked and visible when its icon
        // is tapped.
        et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        iv.setOnSingleClickListener {
            // The visible state stores only the variation flag, without TYPE_CLASS_TEXT. The
            // masked state stores both flags, so this comparison is never true for it, and the
            // first tap always reveals the text.
            if (et.inputType != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                //原为密文，改为明文
                et.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // Puts the cursor back at the end of the text after the input type changes.
                et.setSelection(et.text.length)
                iv.setImageResource(R.drawable.auth_secret_show)
            } else {
                //原为明文，改为密文
                et.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                et.setSelection(et.text.length)
                iv.setImageResource(R.drawable.auth_secret_hide)
            }
        }
    }

    //发送验证码
    private fun sendCode() {
        iShowLoading(true)
        // Each send overwrites codeDisposable, so only the latest request can be disposed.
        codeDisposable = NetManager.sendCode(account).subscribe({
            iShowLoading(false)
            // The count is reset to 60, and the runnable is posted with no delay, so 59 appears
            // right away. A new countdown cannot start while the button is disabled.
            codeCount = 60
            binding.tvCode.isEnabled = false
            binding.tvCode.post(codeRunnable)
            GtToast.show(this, "验证码发送成功")
        }, { t ->
            iShowLoading(false)
            if (t is ResponseException) {
                GtToast.show(this, t.msg)
            } else {
                GtToast.show(this, "验证码发送失败，请重试")
            }
        })
    }

    private var codeDisposable: Disposable? = null

    //验证码倒计时
    private var codeCount = 60
    /**
     * Each run lowers the count by one and reschedules itself one second later. From 60, the
     * labels go 59, 58, ... down to 1. On the run that reaches 0, the label changes back to "获取",
     * the button is re-enabled and no further run is posted.
     */
    private val codeRunnable = object : Runnable {
        override fun run() {
            codeCount--
            if (codeCount == 0) {
                binding.tvCode.text = "获取"
                binding.tvCode.isEnabled = true
            } else {
                binding.tvCode.text = codeCount.toString()
                binding.tvCode.postDelayed(this, 1000)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any queued tick, so the runnable never touches binding after the screen is
        // destroyed.
        binding.tvCode.removeCallbacks(codeRunnable)
        // Disposing drops the result of a code request that is still in flight.
        codeDisposable?.dispose()
    }
}
