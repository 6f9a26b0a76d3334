/*
 * Runs a screen for changing the signed-in user's password. Three password fields share one
 * watcher that enables the confirm button only while all three are non-empty, and each field has
 * an eye icon that toggles masking. Confirming runs local checks in a fixed order, then fetches
 * user info to obtain mobileMd5, and only then calls NetManager.changePassword. Each shown
 * callback branch hides the loading indicator, and the screen finishes only on success.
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
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.databinding.ActivityChangePasswordBinding
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.util.SecurityUtil
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener

class ChangePasswordActivity : BaseActivity() {
    private lateinit var binding: ActivityChangePasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTvTitleText("修改密码")
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView reads binding's views, so it must run after binding is assigned, or the
        // lateinit access would throw.
        initView()
    }

    private fun initView(){
        // Tapping the background hides the soft keyboard using the root view's window token.
        binding.root.setOnSingleClickListener {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
        }

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //    监听字符改变事件
                //监听确认按钮是否应该可用
                binding.tvConfirm.isEnabled = binding.etPassword.text.isNotEmpty()
                        && binding.etPassword2.text.isNotEmpty()
                        && binding.etPassword3.text.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
        binding.etPassword.addTextChangedListener(textWatcher)
        binding.etPassword2.addTextChangedListener(textWatcher)
        binding.etPassword3.addTextChangedListener(textWatcher)

        setPwdEtAndIvStatus(binding.etPassword,binding.ivPassword)
        setPwdEtAndIvStatus(binding.etPassword2,binding.ivPassword2)
        setPwdEtAndIvStatus(binding.etPassword3,binding.ivPassword3)

        //圆角
        val viewOutlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius comes from R.dimen.button_bg and the rectangle is computed when the
                // outline is requested, so it follows the button's current size.
                outline.setRoundRect(0, 0, view.width, view.height, resources.getDimension(R.dimen.button_bg))
            }
        }
        // Without clipToOutline the rounded outline would only shape the shadow, not the drawn
        // background.
        binding.tvConfirm.clipToOutline = true
        binding.tvConfirm.outlineProvider = viewOutlineProvider

        binding.tvConfirm.setOnSingleClickListener {
            val oldPsd = binding.etPassword.text.toString()
            val newPsd = binding.etPassword2.text.toString()
            val confirmPsd = binding.etPassword3.text.toString()
            // The first failing check wins; for example, new "abc1" with repeat "abc2" shows the
            // mismatch message before any format check runs.
            if (oldPsd.isEmpty()){
                GtToast.show(this,"请输入原密码")
                return@setOnSingleClickListener
            }
            if (newPsd.isEmpty() || confirmPsd.isEmpty()){
                GtToast.show(this,"请输入新密码")
                return@setOnSingleClickListener
            }
            if (newPsd != confirmPsd){
                GtToast.show(this,"两次密码不一致")
                return@setOnSingleClickListener
            }
            if (!SecurityUtil.passwordVerify(newPsd)){
                GtToast.show(this,"密码格式错误")
                return@setOnSingleClickListener
            }
            iShowLoading(true)
            UserManager.getUserInfo(false){
                // mobileMd5 is required by the change request, so a null result or a missing field
                // stops here with a restart hint.
                if (it?.userResp?.mobileMd5 == null){
                    iShowLoading(false)
                    GtToast.show(activity,"获取用户信息失败，请重启APP后再试")
                    return@getUserInfo
                }
                NetManager.changePassword(
                    mobileMd5 = it?.userResp?.mobileMd5 ?: "",
                    oldPwd = oldPsd,
                    userPwd = newPsd,
                    successConsumer = {
                        iShowLoading(false)
                        GtToast.show(activity,"密码修改成功")
                        activity.finish()
                    },failedConsumer = {exceptionMsg->
                        iShowLoading(false)
                        GtToast.show(activity,exceptionMsg)
                    }
                )
            }

        }
    }

    /**
     * Each field starts masked, and its icon toggles between masked and visible text.
     */
    private fun setPwdEtAndIvStatus(et:EditText,iv:ImageView){
        et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        iv.setOnSingleClickListener {
            // Infix or binds tighter than !=, so this compares against the combined
            // visible-password type, and any other type, including the initial masked one,
            // switches to visible.
            if (et.inputType != InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                //显示
                et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // The cursor is placed after the last character once the input type changes.
                et.setSelection(et.text.length)
                iv.setImageResource(R.drawable.auth_secret_show)
            }else{
                //隐藏
                et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                et.setSelection(et.text.length)
                iv.setImageResource(R.drawable.auth_secret_hide)
            }
        }
    }
}
