/*
 * Shows a lock screen that checks the signed-in user by gesture pattern, fingerprint, or both, and
 * closes itself as soon as one check passes. Two boolean launch extras choose the flow. The
 * gesture verify flow allows back and unlimited retries, and can hand off to gesture setup. The
 * security check flow blocks back and forces a fresh login after five wrong patterns. Giving up or
 * running out of tries clears a per-account flag in DataStorageUtils, keyed by a prefix plus
 * UserManager.getAccount(), and then calls UserManager.startLogin.
 */
package cn.gov.velsatia.xxxs.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtAlertDialog
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.databinding.ActivitySecurityVerifyBinding
import cn.gov.velsatia.xxxs.util.SecurityUtil
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView

/**
 * 账号安全验证页
 * 指纹验证、手势密码验证
 */
class SecurityVerifyActivity : BaseActivity() {

    private lateinit var binding: ActivitySecurityVerifyBinding

    //由启动方传入，是否为手势密码验证流程
    private val isGestureSecurityVerify: Boolean by lazy {
        intent.getBooleanExtra("isGestureSecurityVerify", false)
    }

    //isResetGestureSecurityVerify = true 时验证通过后进入设置手势密码页
    private val isResetGestureSecurityVerify: Boolean by lazy {
        intent.getBooleanExtra("isResetGestureSecurityVerify", false)
    }

    /**
     * Wrong patterns left in the security check flow; it is counted down only when
     * isGestureSecurityVerify is false.
     */
    private var gestureTriesLeft = 5

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySecurityVerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The title bar uses the same condition that shows the gesture pad at initView. The back
        // arrow appears only in the gesture verify flow, matching onBackPressed.
        setNavigationViewVisibility(if (isGestureSecurityVerify || SecurityUtil.isEnableGesture()) View.VISIBLE else View.GONE)
        setIvLeftViewVisibility(if (isGestureSecurityVerify) View.VISIBLE else View.GONE)
        setTvTitleText(if (isGestureSecurityVerify || SecurityUtil.isEnableGesture()) "验证手势密码" else "")
        initView()
    }

    private fun initView() {
        binding.tvRelogin.setOnSingleClickListener {
            // Clears this account's fingerprint verify flag before sending the user to login.
            DataStorageUtils.putBoolean("isFingerSecurityVerify_" + UserManager.getAccount(), false)
            UserManager.startLogin()
        }
        if (isGestureSecurityVerify || SecurityUtil.isEnableGesture()) {
            binding.rlGesture.visibility = View.VISIBLE
            binding.tvForgetPassword.setOnSingleClickListener {
                GtAlertDialog(activity)
                    .setTitle("忘记手势密码")
                    .setContent("忘记密码需要重新登录")
                    .setIClickListener(object : GtAlertDialog.IAlertDialogClickListener {
                        override fun iConfirm(editContent: String) {
                            DataStorageUtils.putBoolean("isGestureSecurityVerify_" + UserManager.getAccount(), false)
                            UserManager.startLogin()
                        }

                        override fun iCancel() {}
                    })
                    .show()
            }
            binding.patternLockView.setOnPatternChangedListener(object : OnPatternChangeListener {
                override fun onStart(view: PatternLockerView) {}
                override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {}
                override fun onClear(view: PatternLockerView) {}
                override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {
                    // The hit cell indices are compared in their list string form, for example
                    // "[0, 1, 2]", against SecurityUtil.getGesturePwd(). The stored value must
                    // therefore be written in the same format.
                    if (hitIndexList.toString() == SecurityUtil.getGesturePwd()) {//校验成功
                        if (isGestureSecurityVerify) {
                            // In the reset flow, a correct pattern opens gesture setup, and finish
                            // below then removes this page from the stack.
                            if (isResetGestureSecurityVerify) {
                                startActivity(
                                    Intent(
                                        this@SecurityVerifyActivity,
                                        SettingGestureRecognitionActivity::class.java
                                    )
                                )
                            } else {
                                // In the plain gesture verify flow, a correct pattern clears this
                                // account's gesture verify flag.
                                DataStorageUtils.putBoolean(
                                    "isGestureSecurityVerify_" + UserManager.getAccount(),
                                    false
                                )
                            }
                        }
                        finish()
                    } else {//校验错误
                        binding.tvTip.setTextColor(Color.parseColor("#F44336"))
                        if (isGestureSecurityVerify) {//验证设置的手势验证
                            binding.tvTip.text = "手势密码不正确，请重新输入"
                        } else {//验证安全设置的手势验证
                            // Starting from 5, the first error leaves 4 and shows "4次重试…". The
                            // fifth error reaches 0 and triggers relogin.
                            gestureTriesLeft--

                            if (gestureTriesLeft == 0) {
                                DataStorageUtils.putBoolean(
                                    "isGestureSecurityVerify_" + UserManager.getAccount(),
                                    false
                                )
                                UserManager.startLogin()
                                // Returning skips the tip update because login takes over. This
                                // page is not finished here.
                                return
                            }
                            binding.tvTip.text = "密码错误，${gestureTriesLeft}次重试后将重新登录"
                        }
                    }
                }
            })
        } else {
            binding.rlGesture.visibility = View.GONE
        }
        // Fingerprint is offered only outside the gesture verify flow. It also requires that
        // fingerprint is enabled and that SecurityUtil.isExistFinger returns true.
        if (!isGestureSecurityVerify) {
            //手势验证前看是否启用指纹验证
            if (SecurityUtil.isEnableFinger()) {//启用指纹验证
                if (SecurityUtil.isExistFinger(this)) {//指纹可用
                    // Tapping the fingerprint icon restarts the prompt after a dismissed or failed
                    // attempt.
                    binding.ivFinger.setOnSingleClickListener {
                        SecurityUtil.startFinger(this) {
                            if (it == "success") {
                                finish()
                            }
                        }
                    }
                    // The prompt starts at once on open. Only the exact result "success" closes
                    // the page, so any other result leaves the gesture pad and relogin available.
                    SecurityUtil.startFinger(this) {
                        if (it == "success") {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * 非手势密码验证流程时屏蔽返回键
     */
    override fun onBackPressed() {
        // Outside the gesture verify flow, back is swallowed, so the user must pass a check or log
        // in again.
        if (isGestureSecurityVerify) {
            super.onBackPressed()
        }
    }
}
