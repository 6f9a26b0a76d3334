/*
 * Routes http and https router paths to the in-app web page instead of a native route. doAction
 * turns each query parameter of the path into an Intent extra, adds the full path as "url", and
 * starts GTWebActivity. It returns null once the page is started and false for any other path. fit
 * accepts every router type, so only the URL check in doAction filters.
 */
package cn.gov.velsatia.gt4.bundle.middleware.internal.intercept

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import cn.gov.velsatia.gt4.bundle.middleware.api.base.GTWebActivity
import cn.gov.velsatia.gt4.bundle.router.routerfilter.define.IRouterInterceptor

import com.alibaba.android.arouter.facade.callback.NavigationCallback

class RouterHttpIntercept(priority: Int) : IRouterInterceptor(priority) {

    override fun doAction(
        context: Context,
        routerType: String,
        routerPath: String,
        requestcode: Int,
        callback: NavigationCallback?
    ): Any? {
        // Only network URLs are handled here; any other path skips straight to the final return of
        // false.
        if (URLUtil.isNetworkUrl(routerPath)) {
            val uri = Uri.parse(routerPath)
            val intent = Intent(context, GTWebActivity::class.java)
            val keys = uri.queryParameterNames
            // Literal "true" and "false" become Boolean extras and every other value stays a
            // String, so ?title=Home&showBar=true gives title "Home" and showBar true.
            keys.forEach {
                val parameter = uri.getQueryParameter(it)
                if (parameter == "true" || parameter == "false") {
                    intent.putExtra(it, parameter.toBoolean())
                } else {
                    intent.putExtra(it, parameter)
                }
            }
            // Put after the query loop, so this overwrites any query parameter that is also named
            // "url".
            intent.putExtra("url", routerPath)
            val isActivity = context is Activity
            // Android requires a new task flag when an activity is started from a context that is
            // not an Activity.
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A result is only requested from an Activity with a request code of 0 or more; a
            // non-Activity context ignores the request code.
            if (isActivity && requestcode > -1) {
                (context as Activity).startActivityForResult(intent, requestcode)
            } else {
                context.startActivity(intent)
            }
            return null
        }
        return false
    }

    /**
     * Returning true lets this interceptor run for all router types.
     */
    override fun fit(routerType: String): Boolean {
        return true
    }
}
