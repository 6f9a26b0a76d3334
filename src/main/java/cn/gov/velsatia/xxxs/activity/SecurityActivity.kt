/*
 * Runs the security center: logout, a password-change route, gesture reset, and switches for
 * fingerprint and gesture verification. onResume reloads both switches from SecurityUtil each time
 * the screen shows, detaching their listeners while isChecked is set so the restore does not
 * trigger verification. The fingerprint listener writes a per-account flag under
 * "isFingerSecurityVerify_<account>" in DataStorageUtils only after SecurityUtil.startFinger
 * reports "success"; otherwise it flips the switch back. The gesture switch only hands off to
 * other activities, and the next onResume shows whatever state they saved.
 */
package cn.gov.velsatia.xxxs.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.databinding.ActivitySecurityBinding
import cn.gov.velsatia.xxxs.util.SecurityUtil
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

/**
 * Des：安全中心
 */
class SecurityActivity : BaseActivity() {
    lateinit var binding: ActivitySecurityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("安全中心")
        binding = ActivitySecurityBinding.inflate(layoutInflater).also { setContentView(it.root) }
        initView()
    }

    private fun initView() {
        binding.tvLogout.setOnSingleClickListener {
            // Logout hands control to UserManager.startLogin, then shows a confirmation toast.
            UserManager.startLogin()
            Toast.makeText(it.context, "退出成功", Toast.LENGTH_SHORT).show()
        }
        binding.llChangePassword.setOnSingleClickListener {
            GTRouterManager.getInstance().openRouter(it.context, "/page/account/modifypwd")
        }
        // Passing both extras sends the user through verification of the current gesture before it
        // can be reset.
        binding.llGestureSet.setOnSingleClickListener {
            startActivity(
                Intent(
                    this,
                    SecurityVerifyActivity::class.java
                ).putExtra("isGestureSecurityVerify", true)
                    .putExtra("isResetGestureSecurityVerify", true)
            )
        }
    }

    /**
     * 指纹开关监听
     */
    private val fingerSwitchListener = object : CompoundButton.OnCheckedChangeListener {
        // Turning the switch on stores true only after a successful fingerprint. Turning it off
        // requires a fingerprint only when the flag is already stored true; otherwise the switch
        // simply goes off and nothing is written.
        override fun onCheckedChanged(
            buttonView: CompoundButton?,
            isChecked: Boolean
        ) {
            if (isChecked) {
                SecurityUtil.startFinger(this@SecurityActivity) {
                    if (it == "success") {
                        DataStorageUtils.putBoolean(
                            "isFingerSecurityVerify_${UserManager.getAccount()}",
                            true
                        )
                    } else {
                        // The listener is detached around the revert, because setting isChecked
                        // would re-enter this method and start another fingerprint prompt.
                        binding.swFingerSecurity.setOnCheckedChangeListener(null)
                        buttonView?.isChecked = false
                        binding.swFingerSecurity.setOnCheckedChangeListener(this)
                    }
                }
            } else {
                //判断如果之前开启了指纹，需要验证指纹才能关闭
                if (DataStorageUtils.getBoolean("isFingerSecurityVerify_${UserManager.getAccount()}")) {
                    SecurityUtil.startFinger(this@SecurityActivity) {
                        if (it == "success") {
                            DataStorageUtils.putBoolean(
                                "isFingerSecurityVerify_${UserManager.getAccount()}",
                                false
                            )
                        } else {
                            binding.swFingerSecurity.setOnCheckedChangeListener(null)
                            // A failed check while turning off restores the switch to on, leaving
                            // the stored flag true.
                            buttonView?.isChecked = true
                            binding.swFingerSecurity.setOnCheckedChangeListener(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * 手势密码开关监听
     */
    private val gestureSwitchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
            //打开设置手势密码
            startActivity(
                Intent(
                    this,
                    SettingGestureRecognitionActivity::class.java
                )
            )
        } else {
            //校验手势密码是否正确
            startActivity(
                Intent(
                    this,
                    SecurityVerifyActivity::class.java
                ).putExtra("isGestureSecurityVerify", true)
            )

        }
    }

    /**
     * Runs again on every return, for example from SettingGestureRecognitionActivity or
     * SecurityVerifyActivity. The switches therefore show the saved state rather than the user's
     * last tap.
     */
    override fun onResume() {
        super.onResume()
        //    指纹开关
        if (SecurityUtil.isExistFinger(this)) {
            binding.llFingerSecurity.visibility = View.VISIBLE
            // Listener removed so that assigning the restored state does not open a fingerprint
            // prompt.
            binding.swFingerSecurity.setOnCheckedChangeListener(null)
            binding.swFingerSecurity.isChecked = SecurityUtil.isEnableFinger()
            binding.swFingerSecurity.setOnCheckedChangeListener(fingerSwitchListener)
        } else {
            // When isExistFinger is false, the whole fingerprint row is hidden and its switch is
            // not refreshed.
            binding.llFingerSecurity.visibility = View.GONE
        }
        //    手势密码开关
        binding.swGestureSecurity.setOnCheckedChangeListener(null)
        // Same detach–set–reattach order as the fingerprint switch, so restoring the state does
        // not launch gesture setup or verification.
        binding.swGestureSecurity.isChecked = SecurityUtil.isEnableGesture()
        binding.swGestureSecurity.setOnCheckedChangeListener(gestureSwitchListener)
        // The gesture reset row and its divider line are shown only while gesture verification is
        // enabled.
        binding.llGestureSet.visibility =if (SecurityUtil.isEnableGesture()) View.VISIBLE else View.GONE
        binding.lineGestureSet.visibility =if (!SecurityUtil.isEnableGesture()) View.GONE else View.VISIBLE
    }
}
