/*
 * Registers a ChooseCallJs interceptor with ChooseManager during pre-init for the WebView
 * component, at the lowest possible initializer priority; the lazy-init step does nothing.
 */
package cn.gov.velsatia.gt4.bundle.webview.internal

import android.app.Application
import cn.gov.velsatia.gt4.bundle.initializer.api.AbsAppLifeCycle
import cn.gov.velsatia.gt4.bundle.initializer.api.Initializer
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.ChooseManager
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps.ChooseCallJs

@Initializer(priority = Int.MIN_VALUE, componentName = "WebView")
class WebViewAppLifeCycleImpl : AbsAppLifeCycle() {

    override fun onPreInit(application: Application) {
        ChooseManager.addInterceptor(ChooseCallJs())
    }

    override fun onLazyInit(application: Application) {
    }
}
