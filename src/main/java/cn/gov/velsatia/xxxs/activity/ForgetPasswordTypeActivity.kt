/*
 * Lets the user choose how to recover the password for the account passed in the "account" extra.
 * Only the phone option has a click handler, and it forwards the same account to
 * SettingPasswordActivity. Both option views share one rounded outline.
 */
package cn.gov.velsatia.xxxs.activity

import android.content.Intent
import android.graphics.Outline
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider

import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.databinding.ActivityForgetPasswordTypeBinding
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

class ForgetPasswordTypeActivity : BaseActivity() {

    private lateinit var binding: ActivityForgetPasswordTypeBinding
    /**
     * The extra is read once, on first use; if it is missing, an empty string is passed on as the
     * account.
     */
    private val account by lazy {
        intent.getStringExtra("account") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("找回密码")
        binding = ActivityForgetPasswordTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }
    private fun initView(){
        // A single provider serves both views because it reads each view's own width and height
        // whenever its outline is requested.
        val viewOutlineProvider = object : ViewOutlineProvider() {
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
        binding.tvPhone.clipToOutline = true
        binding.tvPhone.outlineProvider = viewOutlineProvider
        binding.tvAdmin.clipToOutline = true
        binding.tvAdmin.outlineProvider = viewOutlineProvider
        // Passes the account on under the same "account" key that this activity reads.
        binding.tvPhone.setOnSingleClickListener {
            startActivity(Intent(this,SettingPasswordActivity::class.java).putExtra("account",account))
        }
    }
}
