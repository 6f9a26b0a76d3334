/*
 * Launch screen that, unless the application's unSafeCheck returns true, asks for phone-state and
 * network-state permissions, then looks up the app version and routes to home or login. A denial
 * callback closes the screen. A failed version lookup still routes onward, so only the check or a
 * denial stops navigation.
 */
package cn.gov.velsatia.xxxs.activity

import android.Manifest
import android.os.Bundle

import cn.gov.velsatia.gt4.bundle.permission.api.GtPermission
import cn.gov.velsatia.gt4.bundle.permission.api.callback.DeniedCallBack
import cn.gov.velsatia.gt4.bundle.permission.api.callback.GrantedCallBack
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtToast
import cn.gov.velsatia.xxxs.XxApplication
import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.net.NetManager

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val xxApplication = XxApplication.xxApplication;
        if (null != xxApplication) {
            // When this returns true, onCreate ends here, so no permission request or navigation
            // happens. A null application skips the check entirely.
            if (xxApplication.unSafeCheck() == true) {
                return
            }
        }
        GtPermission.with(context)
            .runTime()
            .needRequestPermissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE
            )
            .onGranted(object : GrantedCallBack {
                override fun granted() {
                    // Both the success and the error handler call toPage, so a lookup failure
                    // still moves the user on. An available update only adds a toast first.
                    NetManager.checkAppVersion().subscribe({ checkAppVersion ->
                        if (checkAppVersion.isUpdate == true) {
                            GtToast.show(this@SplashActivity, checkAppVersion.info ?: "")
                        }
                        toPage()
                    }, { error ->
                        toPage()
                    })
                }
            })
            .onDenied(object : DeniedCallBack {
                override fun denied(permissions: Array<String>) {
                    finish()
                }
            }).request()
    }

    /**
     * Picks the next screen from the login state kept by UserManager.
     */
    fun toPage() {
        if (UserManager.isLogin()) {
            UserManager.startHome()
        } else {
            UserManager.startLogin()
        }
    }
}
