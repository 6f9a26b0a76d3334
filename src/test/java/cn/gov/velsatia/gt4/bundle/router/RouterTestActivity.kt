/*
 * Stores one router result callback per caller type and, whenever an activity result arrives,
 * hands it to every stored callback together with the type it was registered under.
 */
package cn.gov.velsatia.gt4.bundle.router

import android.app.Activity
import android.content.Intent

import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallback
import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallbackSet

/** Page behind /routertest/page; as a caller it hands results to the callback openRouter set. */
class RouterTestActivity : Activity(), RouterArCallbackSet {
    private val callbacks = HashMap<String, RouterArCallback>()

    override fun setRouterArCallback(typeFrom: String, routerArCallback: RouterArCallback) {
        // Registering the same type again replaces its earlier callback.
        callbacks[typeFrom] = routerArCallback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbacks.forEach { (type, callback) -> callback.onActivityResult(requestCode, resultCode, data, type) }
    }
}
