/*
 * Drives a login screen that signs in either with a phone number or account name plus password, or
 * with a phone number plus an SMS code. Text watchers on the two input fields keep the login
 * button enabled only while both fields hold text. login() picks one of two NetManager calls
 * depending on triggerNewUser. Error codes from the password call can fetch an image captcha,
 * whose key goes with the next attempt, or switch the screen into SMS-code mode. loginSuccess()
 * stores the token through UserManager, and a global layout listener resizes a spacer whenever the
 * soft keyboard appears or hides.
 */
package cn.gov.velsatia.xxxs.activity

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast
import android.content.Intent

import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import cn.gov.velsatia.gt4.bundle.utils.api.ConvertUtil
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.databinding.ActivityLoginBinding
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.net.bean.LoginBean
import cn.gov.velsatia.xxxs.net.bean.ValidateCodeBean
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initView runs; every listener below reaches the views through
     * it, so reading it earlier would throw.
     */
    lateinit var binding: ActivityLoginBinding

    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always fall
     * outside the 3000 ms window.
     */
    private var keyTime = 0L

    //是否需要验证码
    private var triggerNewUser = false
    /**
     * Captcha from refreshCode; while non-null, login() requires the captcha field and sends this
     * bean's key, and it is cleared when switching to SMS mode.
     */
    private var validateCodeBean: ValidateCodeBean? = null

    //手机号/account
    private var loginType = "phone"
    /**
     * Seconds left before another SMS code may be requested; reset to 60 on each successful send.
     */
    private var codeCount = 60

    /**
     * Decrements before checking, so after a send the button shows 59, then 58 each second down to
     * 1, and on the run that reaches 0 it is re-enabled with its label restored.
     */
    private val codeRunnable = object : Runnable {
        override fun run() {
            codeCount--
            if (codeCount == 0) {
                binding.tvPhoneCode.text = "获取"
                binding.tvPhoneCode.isEnabled = true
            } else {
                binding.tvPhoneCode.text = codeCount.toString()
                binding.tvPhoneCode.postDelayed(this, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewVisibility(View.GONE)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // Tapping the blank root area hides the soft keyboard; HIDE_NOT_ALWAYS leaves it open if
        // it was shown with SHOW_FORCED.
        binding.root.setOnSingleClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
        binding.ivClear.setOnSingleClickListener {
            binding.etAccount.setText("")
        }

        binding.etAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // INVISIBLE rather than GONE keeps the icon's space, so the input row does not
                // shift as text appears.
                binding.ivClear.visibility = if ((s?.length ?: 0) > 0) View.VISIBLE else View.INVISIBLE
                checkLogin()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkLogin()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The text class combined with the password variation masks the characters from the start.
        binding.etPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT

        binding.ivPassword.setOnSingleClickListener {
            // After the first tap inputType equals exactly the visible variation, so the next tap
            // goes back to the masked form; setSelection keeps the cursor at the end after each
            // switch.
            if (binding.etPassword.inputType != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                binding.etPassword.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                binding.etPassword.setSelection(binding.etPassword.text.length)
                binding.ivPassword.setImageResource(R.drawable.auth_secret_show)
            } else {
                binding.etPassword.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                binding.etPassword.setSelection(binding.etPassword.text.length)
                binding.ivPassword.setImageResource(R.drawable.auth_secret_hide)
            }
        }

        binding.tvType.setOnSingleClickListener {
            changeType()
        }

        // One provider is shared by both buttons; it reads each view's current size on every
        // outline query, and clipToOutline makes the rounded shape clip the content.
        val viewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0, 0, view.width, view.height, resources.getDimension(R.dimen.button_bg)
                )
            }
        }
        binding.tvPhoneCode.clipToOutline = true
        binding.tvPhoneCode.outlineProvider = viewOutlineProvider
        binding.tvLogin.clipToOutline = true
        binding.tvLogin.outlineProvider = viewOutlineProvider
        binding.tvLogin.setOnSingleClickListener {
            login()
        }

        val decorView = activity.window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Starting at -1 makes the first layout pass always apply one of the two spacer
            // states.
            private var mPreviousKeyboardHeight = -1
            override fun onGlobalLayout() {
                val r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)
                val screenHeight = decorView.rootView.height
                // Root height minus the bottom of the visible frame; e.g. 2000 - 1200 = 800, above
                // 2000 * 0.15 = 300, so the keyboard counts as shown.
                val keyboardHeight = screenHeight - r.bottom
                if (keyboardHeight != mPreviousKeyboardHeight) {
                    if (keyboardHeight > screenHeight * 0.15) {
                        //显示键盘
                        val layoutParams = binding.vSpace.layoutParams as LinearLayout.LayoutParams
                        // With a fixed 24dp height and zero weight the spacer stops absorbing free
                        // space, which moves the fields up above the keyboard.
                        layoutParams.height = ConvertUtil.dp2px(24f)
                        layoutParams.weight = 0f
                        binding.vSpace.layoutParams = layoutParams
                    } else {
                        //隐藏键盘
                        val layoutParams = binding.vSpace.layoutParams as LinearLayout.LayoutParams
                        // Zero height with weight 1 lets the spacer take up the remaining space
                        // again.
                        layoutParams.height = 0
                        layoutParams.weight = 1f
                        binding.vSpace.layoutParams = layoutParams
                    }
                    mPreviousKeyboardHeight = keyboardHeight
                }
            }
        })

        binding.tvForgetPassword.setOnSingleClickListener {
            startActivity(Intent(it.context, ForgetPasswordActivity::class.java))
        }

        binding.tvNewAccount.setOnSingleClickListener {
            startActivity(Intent(it.context, AccountActivateActivity::class.java))
        }

        binding.ivValidateCode.setOnSingleClickListener {
            // An empty message means refreshCode shows no toast when the new image arrives.
            refreshCode("")
        }

        binding.tvPhoneCode.setOnSingleClickListener {
            // Passing null makes sendCode read and check the account field itself.
            sendCode(null)
        }
    }

    private fun checkLogin() {
        // Requires both fields in every mode, including the SMS-code path.
        binding.tvLogin.isEnabled = binding.etAccount.text.length > 0
                && binding.etPassword.text.length > 0
    }

    private fun changeType() {
        // Every label, hint, input type and length limit below is derived from the new value.
        loginType = if (loginType == "phone") "account" else "phone"
        binding.tvTypeName.text = if (loginType == "phone") "手机号" else "账号"
        binding.tv86.visibility = if (loginType == "phone") View.VISIBLE else View.GONE
        binding.etAccount.hint = if (loginType == "phone") "请输入你的手机号" else "请输入你的账号"
        binding.tvType.text = if (loginType == "phone") "使用账号登录" else "使用手机号登录"
        binding.etAccount.inputType = if (loginType == "phone") {
            InputType.TYPE_CLASS_PHONE
        } else {
            InputType.TYPE_CLASS_TEXT
        }
        val filters = arrayOfNulls<InputFilter>(1)
        // Replacing the filters array leaves only this length limit: 11 characters for phone, 20
        // for account.
        filters[0] = InputFilter.LengthFilter(if (loginType == "phone") 11 else 20)
        binding.etAccount.filters = filters
    }

    private fun login() {
        val account = binding.etAccount.text.toString()
        val password = binding.etPassword.text.toString()

        // This length check runs before either login path, so the SMS path also requires an
        // 11-character account.
        if (loginType == "phone" && account.length != 11) {
            GtToast.show(this, "请输入正确的手机号")
            return
        }

        // SMS mode returns early and never reads the password or captcha fields.
        if (triggerNewUser) {//新用户绑定手机号
            val code = binding.etPhoneCode.text.toString()
            if (code.isEmpty()) {
                GtToast.show(this, "请输入验证码")
                return
            }
            iShowLoading(true)
            NetManager.mobileLogin(account, code)
                .subscribe(
                    {
                        iShowLoading(false)
                        loginSuccess(account, it)
                    }, {
                        iShowLoading(false)
                        if (it is ResponseException) {
                            GtToast.show(this, it.msg)
                        } else {
                            GtToast.show(this, "登录失败，请重试")
                        }
                    })
            return
        }

        if (password.isEmpty()) {
            GtToast.show(this, "请输入密码")
            return
        }

        val validateCode = binding.etValidateCode.text.toString()
        // The captcha is required only after one has been fetched.
        if (validateCodeBean != null && validateCode.isEmpty()) {
            GtToast.show(this, "请输入验证码")
            return
        }

        iShowLoading(true)
        // Without a captcha an empty key is sent along with the empty captcha text.
        NetManager.login(loginType, account, password, validateCode, validateCodeBean?.key ?: "",
            {
                iShowLoading(false)
                loginSuccess(account, it)
            }, {
                // Loading is left on here because refreshCode's callbacks turn it off and show
                // this message.
                if (it.code?.startsWith("806") == true) {
                    refreshCode(it.message ?: "")
                } else if (it.code == "602") {
                    iShowLoading(false)
                    GtToast.show(this, it.message ?: "")
                    triggerNewUser = true
                    validateCodeBean = null
                    updateValidateCodeView()
                    binding.llPhoneCode.visibility = View.VISIBLE
                    sendCode(account)
                } else {
                    iShowLoading(false)
                    GtToast.show(this, it.message ?: "")
                }
            })
    }

    /**
     * An empty token counts as failure, and a first login goes to SettingPasswordActivity without
     * storing anything; only the remaining case reaches UserManager.
     */
    private fun loginSuccess(account: String, loginBean: LoginBean) {

        if (loginBean.token.isNullOrEmpty()) {
            GtToast.show(this, "登录失败，请重试")
            return
        }

        if (loginBean.isFirstLogin == true) {
            GtToast.show(this, "您的账号未激活请设置密码")
            startActivity(
                Intent(this, SettingPasswordActivity::class.java).putExtra(
                    "account", account
                )
            )
            return
        }

        if (loginBean.isHaveToRestPwd == true) {
            // Uses the application context, so the toast does not depend on this activity.
            GtToast.show(BaseApplication.app!!, "密码超过3个月未修改，请修改密码！", Toast.LENGTH_LONG)
        }
        // The fallback is never used here, because an empty or null token already returned above.
        UserManager.setLogin(loginBean.token ?: "", account)
        UserManager.startHome()
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * A given account skips the length check and the loading indicator; a null account reads the
     * field and must have exactly 11 characters.
     */
    private fun sendCode(account: String?) {
        val num = if (account == null) {
            val phone = binding.etAccount.text.toString()
            if (phone.length != 11) {
                GtToast.show(this, "请输入正确的手机号")
                return
            }
            iShowLoading(true)
            phone
        } else {
            account
        }
        NetManager.sendCode(num)
            .subscribe(
                {
                    iShowLoading(false)
                    // Resetting before posting restarts the countdown from 60 on every successful
                    // send.
                    codeCount = 60
                    binding.tvPhoneCode.isEnabled = false
                    binding.tvPhoneCode.post(codeRunnable)
                    GtToast.show(this, "验证码发送成功")
                },
                {
                    iShowLoading(false)
                    if (it is ResponseException) {
                        GtToast.show(this, it.msg)
                    } else {
                        GtToast.show(this, "验证码发送失败，请重试")
                    }
                })
    }

    /**
     * The message is shown on success and on failure; on failure an empty message falls back to
     * the error's own text, then to a fixed string.
     */
    private fun refreshCode(message: String) {
        NetManager.getValidateCode()
            .subscribe({
                iShowLoading(false)
                if (!TextUtils.isEmpty(message)) {
                    GtToast.show(this, message)
                }
                // A captcha missing either its image or its key is ignored, so the previous
                // captcha and its key stay in use.
                if (it != null && !TextUtils.isEmpty(it.imageBase64) && !TextUtils.isEmpty(it.key)) {
                    validateCodeBean = it
                    updateValidateCodeView()
                }
            }, {
                iShowLoading(false)
                GtToast.show(this, message.ifEmpty { it.message ?: "未知错误" })
            })
    }

    private fun updateValidateCodeView() {
        val bean = validateCodeBean
        if (bean != null) {
            if (bean.imageBase64 != null){
                // Image data may come as a data URI with a prefix before a comma; taking the last
                // part decodes both that form and plain base64.
                val resource = bean.imageBase64?.split(",")
                binding.llValidateCode.visibility = View.VISIBLE
                val bytes = Base64.decode(resource?.last(), Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                binding.ivValidateCode.setImageBitmap(bitmap)
            }
        } else {
            // When the bean is non-null but has no image, the row's visibility is left as it was.
            binding.llValidateCode.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        val currentKeyTime = System.currentTimeMillis()
        // E.g. a press at 10000 ms with keyTime 0 only shows the toast; a second press at 11500 ms
        // is 1500 ms later and exits.
        if (currentKeyTime - keyTime > 3000) {
            keyTime = currentKeyTime
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
        } else {
            finish()
            // After finishing, the process itself is ended, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }
}
