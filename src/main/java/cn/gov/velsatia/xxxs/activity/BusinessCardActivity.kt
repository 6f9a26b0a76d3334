/*
 * Fills the business card screen from the user info that UserManager.getUserInfo passes to its
 * callback, called here with true. The name and phone come from userResp and the company from
 * departmentUserResp. Each block is skipped when its part is null, and a null name or company
 * shows as empty text.
 */
package cn.gov.velsatia.xxxs.activity

import android.os.Bundle
import android.view.View
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.databinding.ActivityBusinessCardBinding
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

class BusinessCardActivity : BaseActivity() {

    private lateinit var binding: ActivityBusinessCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("我的名片")
        setNavigationLineViewVisibility(View.VISIBLE)
        binding = ActivityBusinessCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
    }

    private fun initView() {
        UserManager.getUserInfo(true) {
            it?.userResp?.apply {
                binding.tvName.text = userName ?: ""
                mobile?.apply {
                    // Mask the middle digits until the user asks to show the full number
                    val start = substring(0, 3)
                    // Keeps indices 0–2 and 8 onward, so "12345678901" is shown as "123*****901".
                    val end = substring(8, length)
                    binding.tvPhone.text = "$start*****$end"
                    // This is wired only when mobile is non-null. INVISIBLE hides the button but
                    // keeps its space, so the layout does not shift.
                    binding.tvShowPhone.setOnSingleClickListener {
                        binding.tvPhone.text = this
                        binding.tvShowPhone.visibility = View.INVISIBLE
                    }
                }
            }

            it?.departmentUserResp?.apply {
                binding.tvCompany.text = companyName ?: ""
            }
        }
    }

}
