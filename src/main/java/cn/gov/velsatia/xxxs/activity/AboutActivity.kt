/*
 * Shows the app's version name and, on a single-click of the update row, checks for a new version
 * through NetManager. A loading indicator stays up until the check either succeeds, showing the
 * returned info (or an empty string), or fails, showing a retry toast.
 */
package cn.gov.velsatia.xxxs.activity

import android.os.Bundle
import android.widget.Toast
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import cn.gov.velsatia.gt4.bundle.utils.api.AppUtil
import cn.gov.velsatia.xxxs.databinding.ActivityAboutBinding
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

/**
 * 关于学习兴税Activity
 *
 */
class AboutActivity : BaseActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("关于学习兴税")
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        binding.tvVersion.text = AppUtil.getAppVersionName()

        // The single-click listener keeps rapid taps from starting overlapping checks.
        binding.llUpdate.setOnSingleClickListener {
            iShowLoading(true)
            NetManager.checkAppVersion()
                .subscribe({
                    iShowLoading(false)
                    GtToast.show(this, it.info ?: "")
                }, {
                    iShowLoading(false)
                    Toast.makeText(this, "检查更新失败，请重试", Toast.LENGTH_SHORT).show()
                })
        }

    }
}
