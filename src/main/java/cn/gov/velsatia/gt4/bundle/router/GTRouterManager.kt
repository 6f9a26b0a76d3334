/*
 * Routes navigation through ARouter with one shared manager that keeps two lists: scheme filters
 * and interceptors, each re-sorted by ascending priority whenever an entry is added. getPostcard
 * turns a Uri into an ARouter Postcard, either through the first scheme filter whose fit accepts
 * it or through ARouter directly. In both cases it picks a transition from the "entertype" query
 * parameter and copies the query parameters as extras. openRouter hands a path to the fitting
 * interceptors in priority order, and the type of each interceptor's result decides what happens
 * next. register calls ARouter.init, which ARouter needs before build or navigation are used.
 */
package cn.gov.velsatia.gt4.bundle.router

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallback
import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallbackSet
import cn.gov.velsatia.gt4.bundle.router.navigator.IGTRouter
import cn.gov.velsatia.gt4.bundle.router.routerfilter.define.IRouterInterceptor
import cn.gov.velsatia.gt4.bundle.router.routerfilter.imps.GtBaseRouterInterceptor
import cn.gov.velsatia.gt4.bundle.router.schemefilter.RouterBaseSchemeFilter
import cn.gov.velsatia.gt4.bundle.router.schemefilter.define.IRouterSchemeFilter

import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

import java.util.Collections

import org.json.JSONException
import org.json.JSONObject

class GTRouterManager private constructor() {

    /**
     * 页面跳转路由类型
     */
    val typePageRouter: String = "TYPEPAGEROUTER"

    /**
     * service服务类型
     */
    val typeServiceRouter: String = "TYPESERVICEROUTER"

    /**
     * 路由跳转动画
     */
    val RIGHT: String = "right"//从右侧进入
    /**
     * These values are compared with the "entertype" query parameter in getPostcard to choose the
     * enter and exit animations.
     */
    val LEFT: String = "left"//从左侧进入
    val TOP: String = "top"//从上方进入
    val BOTTOM: String = "bottom"//从下方进入
    val FADE: String = "fade"//淡入淡出
    val POPUP: String = "popup"//弹窗样式动画

    /**
     * Cached IGTRouter, filled on the first getRouter call that resolves one.
     */
    private var iSmgRouter: IGTRouter? = null

    /**
     * Kept in ascending priority order by sort after every add, so openRouter offers a path to
     * lower priority values first.
     */
    private var mInterceptor: MutableList<IRouterInterceptor> = mutableListOf()

    /**
     * Kept in ascending priority order by sortSchemeFilters, and getPostcard uses the first filter
     * that fits.
     */
    private var mSchemeFilters: MutableList<IRouterSchemeFilter> = mutableListOf()

    companion object {
        // Created eagerly when the class loads, so getInstance and setActivityResultCallback both
        // reach the same object.
        @JvmField
        var instance: GTRouterManager = GTRouterManager()

        fun getInstance(): GTRouterManager {
            if (instance == null) {
                synchronized(GTRouterManager::class.java) {
                    if (instance == null) {
                        instance = GTRouterManager()
                    }
                }
            }
            return instance
        }

        // Stores the callback under typePageRouter, the same key openRouter uses. A context that
        // is not a RouterArCallbackSet is ignored without any error.
        @JvmStatic
        fun setActivityResultCallback(context: Context, routerArCallback: RouterArCallback) {
            if (context is RouterArCallbackSet) {
                context.setRouterArCallback(instance.typePageRouter, routerArCallback)
            }
        }

    }

    /**
     * Seeds the built-in filter (priority 1005) and interceptor (priority 10005). An interceptor
     * added later with priority 500 sorts ahead of the built-in one and is asked first.
     */
    init {
        mSchemeFilters.add(RouterBaseSchemeFilter(1005))
        sortSchemeFilters()
        mInterceptor.add(GtBaseRouterInterceptor(10005))
        sort()
    }

    private fun addSchemeFilter(schemeFilter: IRouterSchemeFilter) {
        mSchemeFilters.add(schemeFilter)
        sortSchemeFilters()
    }

    private fun sortSchemeFilters() {
        // Puts the smaller priority first, giving an ascending order.
        val comparator: Comparator<in IRouterSchemeFilter> =
            Comparator<IRouterSchemeFilter> { o1, o2 ->
                if (o1.priority > o2.priority) 1 else -1
            }
        Collections.sort(mSchemeFilters, comparator)
    }

    fun addInterceptor(iRouterInterceptor: IRouterInterceptor) {
        mInterceptor.add(iRouterInterceptor)
        sort()
    }

    private fun sort() {
        val comparator: Comparator<in IRouterInterceptor> =
            Comparator<IRouterInterceptor> { o1, o2 ->
                if (o1.priority > o2.priority) 1 else -1
            }
        Collections.sort(mInterceptor, comparator)
    }

    /**
     * Resolves the router service from IGTRouter.PATH through getPostcard and navigation(). If the
     * result is null, nothing is cached and the next call tries again.
     */
    @SuppressLint("WrongConstant")
    fun getRouter(): IGTRouter? {
        if (iSmgRouter == null) {
            val uri = Uri.parse(IGTRouter.PATH)
            val postcard = getPostcard(uri)
            iSmgRouter = postcard?.navigation() as IGTRouter?
        }
        return iSmgRouter
    }

    @SuppressLint("WrongConstant")
    fun getPostcard(path: Uri): Postcard? {
        // A Uri with no path yields null before any filter or ARouter lookup runs.
        if (TextUtils.isEmpty(path.path)) {
            return null
        }
        for (schemeFilter in mSchemeFilters) {
            if (TextUtils.isEmpty("$path")) {
                continue
            }
            // The first fitting filter builds the postcard. Later filters are not consulted even
            // if they would also fit.
            if (schemeFilter.fit("$path")) {
                val parameterNames = path.queryParameterNames
                val postcard = schemeFilter.doAction(path)
                // A missing or unrecognised entertype falls back to the right slide. For example,
                // entertype=spin gets the same animation as entertype=right.
                if (parameterNames.contains("entertype")) {
                    val entertype = path.getQueryParameter("entertype")
                    if (RIGHT.equals(entertype)) {
                        postcard.withTransition(R.anim.gtrouter_slide_in_right, R.anim.gtrouter_slide_out_right)
                    } else if (LEFT.equals(entertype)) {
                        postcard.withTransition(R.anim.gtrouter_slide_in_left, R.anim.gtrouter_slide_out_left)
                    } else if (TOP.equals(entertype)) {
                        postcard.withTransition(R.anim.gtrouter_slide_in_top, R.anim.gtrouter_slide_out_top)
                    } else if (BOTTOM.equals(entertype)) {
                        postcard.withTransition(R.anim.gtrouter_slide_in_bottom, R.anim.gtrouter_slide_out_bottom)
                    } else if (FADE.equals(entertype)) {
                        postcard.withTransition(R.anim.gtrouter_fade_in, R.anim.gtrouter_fade_out)
                    } else if (POPUP.equals(entertype)) {
                        postcard.withTransition(R.anim.gtrouter_popup_enter, R.anim.gtrouter_popup_exit)
                    } else {
                        postcard.withTransition(R.anim.gtrouter_slide_in_right, R.anim.gtrouter_slide_out_right)
                    }
                } else {
                    postcard.withTransition(R.anim.gtrouter_slide_in_right, R.anim.gtrouter_slide_out_right)
                }
                // Every query parameter, entertype included, becomes an extra. Values that are
                // exactly "true" or "false" become booleans, and all others stay strings. For
                // example, ?entertype=fade&full=true gives a fade transition, entertype="fade" and
                // full=true.
                for(item in parameterNames){
                    with(path.getQueryParameter(item)){
                        if(this=="true"||this=="false"){
                            postcard.withBoolean(item,this.toBoolean())
                        }else{
                            postcard.withString(item,this)
                        }

                    }
                }
                return postcard
            }
        }
        // Reached when no scheme filter fits. ARouter builds the postcard directly from the Uri.
        val parameterNames = path.queryParameterNames
        try {
            val build = ARouter.getInstance().build(path)
            if (parameterNames.contains("entertype")) {
                val entertype = path.getQueryParameter("entertype")
                if (RIGHT.equals(entertype)) {
                    build.withTransition(R.anim.gtrouter_slide_in_right, R.anim.gtrouter_slide_out_right);
                } else if (LEFT.equals(entertype)) {
                    build.withTransition(R.anim.gtrouter_slide_in_left, R.anim.gtrouter_slide_out_left);
                } else if (TOP.equals(entertype)) {
                    build.withTransition(R.anim.gtrouter_slide_in_top, R.anim.gtrouter_slide_out_top);
                } else if (BOTTOM.equals(entertype)) {
                    build.withTransition(R.anim.gtrouter_slide_in_bottom, R.anim.gtrouter_slide_out_bottom);
                } else if (FADE.equals(entertype)) {
                    build.withTransition(R.anim.gtrouter_fade_in, R.anim.gtrouter_fade_out)
                } else if (POPUP.equals(entertype)) {
                    build.withTransition(R.anim.gtrouter_popup_enter, R.anim.gtrouter_popup_exit);
                } else {
                    build.withTransition(R.anim.gtrouter_slide_in_right, R.anim.gtrouter_slide_out_right);
                }
            } else {
                build.withTransition(R.anim.gtrouter_slide_in_right, R.anim.gtrouter_slide_out_right)
            }
            // Unlike the filter branch, this branch copies every value as a string, so "true"
            // stays text here.
            for (item in parameterNames) {
                build.withString(item, path.getQueryParameter(item))
            }
            return build
        } catch (noRoute: HandlerException) {
            noRoute.printStackTrace()
        }
        return null
    }

    /**
     * Delegates to the full overload with routerType "GtBaseRouter" and no NavigationCallback.
     */
    fun openRouter(context: Context, routerPath: String,
                   requestcode: Int = -1, callbackId: String? = null,
                   callbackType: String? = null, routerArCallback: RouterArCallback? = null,
                   gtAsyncCallback: GtAsyncCallback? = null): Boolean? {
        return openRouter(context, routerPath, "GtBaseRouter",
                requestcode, null, callbackId, callbackType, routerArCallback, gtAsyncCallback)
    }

    /**
     * Same routing as the overload above, but with no request code, so no activity-result callback
     * can be registered.
     */
    fun openRouter(context: Context, routerPath: String,
                   callbackId: String? = null, callbackType: String? = null, gtAsyncCallback: GtAsyncCallback? = null): Boolean? {
        return openRouter(context, routerPath, "GtBaseRouter",
                -1, null, callbackId, callbackType, null, gtAsyncCallback)
    }

    fun openRouter(context: Context, routerPath: String, routerType: String = "GtBaseRouter",
                   requestcode: Int = -1, callback: NavigationCallback? = null,
                   callbackId: String? = null, callbackType: String? = null, routerArCallback: RouterArCallback? = null,
                   gtAsyncCallback: GtAsyncCallback? = null): Boolean {
        // Interceptors are tried in priority order, and only those whose fit accepts routerType
        // are asked. An empty routerType skips them all and returns false.
        for (cInterceptor in mInterceptor) {
            if (routerType.isNotEmpty() && cInterceptor.fit(routerType)) {
                val result = cInterceptor.doAction(context, routerType, routerPath, requestcode, callback)
                when (result) {
                    is Boolean -> {
                        // A false result lets the next fitting interceptor try. A true result ends
                        // the search as handled.
                        if (result) {
                            return result
                        }
                    }
                    // A null result means the interceptor performed the navigation. The
                    // activity-result callback is stored only when a real request code was given
                    // and the context can hold it.
                    null -> {
                        if (requestcode != -1) {
                            //页面跳转使用的是startActivityForResult方法
                            if (routerArCallback != null) {
                                if (context is RouterArCallbackSet) {
                                    context.setRouterArCallback(typePageRouter, routerArCallback)
                                }
                            }
                        }
                        return true
                    }
                    is CommonServiceProvider -> {
                        val uri = Uri.parse(routerPath)
                        val parameterNames = uri.queryParameterNames
                        val paramObj = JSONObject()
                        parameterNames.forEach {
                            val value = uri.getQueryParameter(it)
                            if (value != null) {
                                if (value.startsWith("{") && value.endsWith("}")) {
                                    try {
                                        uri.getQueryParameter(it)?.let { json -> paramObj.put(it, JSONObject(json)) }
                                    } catch (e: JSONException) {
                                        uri.getQueryParameter(it)?.let { raw -> paramObj.put(it, raw) }
                                    }
                                } else {
                                    uri.getQueryParameter(it)?.let { raw -> paramObj.put(it, raw) }
                                }
                            }
                        }
                        result.doAction(context, paramObj.toString(), callbackId, callbackType, gtAsyncCallback)
                        return true
                    }
                }
            }
        }
        // Reached when no interceptor returned true, null or a CommonServiceProvider. A result of
        // any other type is skipped like false.
        return false
    }

    /**
     * Logging and debug mode are switched on before init, and only when isDebug is true. This call
     * should run once, early in the Application, before any routing.
     */
    fun register(isDebug: Boolean, application: Application) {
        if (isDebug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(application)
    }

}
