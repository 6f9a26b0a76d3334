/*
 * Shows the settings screen with two rows. Each row opens a page through GTRouterManager: the
 * account row opens "/page/account/security" and the about row opens "/page/about". The clicked
 * view's context is passed to openRouter, and setOnSingleClickListener handles the clicks.
 */
package cn.gov.velsatia.xxxs.activity

import android.os.Bundle
import cn.gov.velsatia.gt4.bundle.router.GTRouterManager
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.xxxs.databinding.ActivitySettingBinding
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    private lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("设置")
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        //账户管理
        binding.llAccount.setOnSingleClickListener {
            GTRouterManager.instance.openRouter(it.context, "/page/account/security")
        }
        //关于
        binding.llAbout.setOnSingleClickListener{
            GTRouterManager.instance.openRouter(it.context, "/page/about")
        }
    }
}
