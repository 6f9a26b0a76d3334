/*
 * Gathers account security checks: password strength, a persisted device identifier, and
 * per-account fingerprint and gesture settings read from DataStorageUtils. Keys built from
 * UserManager.getAccount() keep each account's settings separate. startFinger registers a result
 * listener before launching the biometric prompt, and outcomes reach the caller as the strings
 * cancel, success or error.
 */
package cn.gov.velsatia.xxxs.util

import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtAlertDialog
import cn.gov.velsatia.xxxs.config.UserManager
import com.talvonia.auth.OnFingerResultListener
import com.talvonia.auth.util.BiometricPromptUtil
import io.reactivex.functions.Consumer
import java.util.UUID
import java.util.regex.Pattern

object SecurityUtil {

    /**
     * 验证密码安全性
     * 密码长度不得小于8位
     * 密码组成由[a-z][A-Z][0-9]或[a-z][A-Z][特殊符号]或[a-z][0-9][特殊符号]或[A-Z][0-9][特殊符号]组成
     * 字母区分大小写
     */
    fun passwordVerify(password: String): Boolean {
        // Requires 8 to 16 characters with at least three of four classes: digit, lowercase,
        // uppercase, or symbol (\W plus underscore). For example, abcDEF12 passes, while abcdefgh1
        // fails with only two classes.
        val regex = "^" +
                "(?:(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])" +
                "|(?=.*\\d)(?=.*[a-z])(?=.*[\\W_])" +
                "|(?=.*\\d)(?=.*[A-Z])(?=.*[\\W_])" +
                "|(?=.*[a-z])(?=.*[A-Z])(?=.*[\\W_])" +
                ").{8,16}$"


        val pattern = Pattern.compile(regex)
        return pattern.matcher(password).matches()
    }

    /**
     * 获取或生成当前设备mac地址
     */
    fun getMacAddress(): String {
        // The value is a random UUID, not hardware data. It is created once and stored, then
        // reused on later calls while storage keeps it.
        var macAddress = DataStorageUtils.getString("macAddress")
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = UUID.randomUUID().toString()
            DataStorageUtils.putString("macAddress", macAddress)
        }
        return macAddress ?: ""
    }

    /**
     * 判断当前设备是否录入指纹
     */
    fun isExistFinger(activity: AppCompatActivity): Boolean {
        // True only when a fingerprint is enrolled and the device supports fingerprint
        // authentication.
        return BiometricPromptUtil.isRegisterFingerAuth(activity)
                && BiometricPromptUtil.isSupportFingerAuth(activity)
    }
    fun isEnableFinger(): Boolean {
        // The account name is part of the key, so switching accounts reads that account's own
        // flag.
        return DataStorageUtils.getBoolean("isFingerSecurityVerify_${UserManager.getAccount()}")
    }

    fun isEnableGesture(): Boolean {
        return DataStorageUtils.getBoolean("isGestureSecurityVerify_${UserManager.getAccount()}")
    }

    fun getGesturePwd(): String? {
        return DataStorageUtils.getString("gestureSecurityPwd_${UserManager.getAccount()}")
    }

    /**
     * 打开指纹
     */
    @Synchronized
    fun startFinger(activity: AppCompatActivity, result: Consumer<String>) {
        // The listener is set before the prompt starts, so that prompt's callbacks go to this
        // result consumer.
        BiometricPromptUtil.setFingerResultListener(object :OnFingerResultListener {
            override fun onCancel() {
                result.accept("cancel")
            }
            override fun onSuccess() {
                result.accept("success")
            }

            // Only codes 7 and 9 report to the consumer. Other failures are just logged, so the
            // caller receives no result for them.
            override fun onFailure(errorCode: Int, errorMsg: CharSequence?) {
                when(errorCode){
                    // 指纹锁定（临时锁定、永久锁定）
                    7, 9 ->{
                        result.accept("error")
                        GtAlertDialog(activity).setContent("多次验证不通过，指纹解锁已锁定。请锁定解除后再进行操作").setType(GtAlertDialog.TIP).show()
                    }
                    else -> Log.d("xx","指纹识别失败:原因为:$errorMsg")

                }
            }
        })
        BiometricPromptUtil.startBiometricPrompt(activity
                ,"请验证指纹"
                ,"扫描指纹，验证身份"
                ,"取消")

    }

}
