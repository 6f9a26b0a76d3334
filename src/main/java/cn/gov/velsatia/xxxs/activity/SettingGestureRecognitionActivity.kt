/*
 * Lets the user set a gesture pattern by drawing it twice on the pattern view. The first completed
 * drawing is kept in curPwd and type switches to confirmation. The second drawing is compared with
 * it: on a match, a flag and the pattern are saved for the current account and the screen closes.
 * On a mismatch, the views show an error and the flow starts over.
 */
package cn.gov.velsatia.xxxs.activity

import android.graphics.Color
import android.os.Bundle
import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.uikit.R
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.databinding.ActivitySettingGestureRecognitionBinding
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView

class SettingGestureRecognitionActivity : BaseActivity() {

    /**
     * Set in onCreate before initView, because the listener reads it.
     */
    private lateinit var binding: ActivitySettingGestureRecognitionBinding

    /*
        type = 0代表第一次输入，type = 1代表确认输入
     */
    private var type = 0

    /**
     * Holds the first drawing; null before it and after a mismatch.
     */
    private var curPwd: List<Int>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTvTitleText("设置手势密码")
        binding = ActivitySettingGestureRecognitionBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        binding.patternLockView.setOnPatternChangedListener(object :OnPatternChangeListener{
            override fun onStart(view: PatternLockerView) {

            }

            override fun onChange(
                view: PatternLockerView,
                hitIndexList: List<Int>
            ) {
            }

            override fun onComplete(
                view: PatternLockerView,
                hitIndexList: List<Int>
            ) {
                if (type == 0) {
                    binding.patternLockView.updateStatus(false)

                    binding.patternIndicatorView.updateState(hitIndexList, false)
                    // Takes a copy, so the stored pattern does not share the list object passed
                    // in.
                    curPwd = hitIndexList.toMutableList().toList()
                    type = 1
                    binding.tvTip.text = "请再次绘制手势密码"
                    binding.tvTip.setTextColor(this@SettingGestureRecognitionActivity.resources.getColor(R.color.textColorPrimary))

                } else if (type == 1) {
                    // List equality compares elements in order, so [0, 1, 2] and [2, 1, 0] do not
                    // match.
                    if (curPwd == hitIndexList) {
                        // The account is part of the key, so each account keeps its own setting.
                        DataStorageUtils.putBoolean("isGestureSecurityVerify_${UserManager.getAccount()}", true)
                        // Saved in List.toString form, e.g. "[0, 4, 8]".
                        DataStorageUtils.putString("gestureSecurityPwd_${UserManager.getAccount()}", hitIndexList.toString())
                        finish()
                    } else {
                        binding.patternIndicatorView.updateState(hitIndexList, true)
                        binding.patternLockView.updateStatus(true)
                        binding.tvTip.text = "手势密码不匹配，请重新设置"
                        binding.tvTip.setTextColor(Color.parseColor("#F44336"))
                        // Clearing both fields makes the next drawing count as a new first entry.
                        type = 0
                        curPwd = null
                    }
                }
            }

            override fun onClear(view: PatternLockerView) {

            }

        })

    }


}
