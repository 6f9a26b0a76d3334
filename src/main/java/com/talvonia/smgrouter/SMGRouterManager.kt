/*
 * Turns a URI into an ARouter Postcard. The URI is offered to a list of scheme filters, and the
 * first one that accepts it builds the postcard; if none does, ARouter builds it directly. Either
 * way, an entertype query parameter picks the transition, and every query parameter is copied onto
 * the postcard as a string extra. The filter list starts with three entries and is re-sorted by
 * ascending priority after every addition. getRouter routes the navigator path through onAction
 * once and caches the result in the shared instance.
 */
package com.talvonia.smgrouter

import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.talvonia.smgrouter.navigator.ISMGRouter
import com.talvonia.smgrouter.schemefilter.SMGBaseSchemeFilter
import com.talvonia.smgrouter.schemefilter.SMGWebViewSchemeFilter
import com.talvonia.smgrouter.schemefilter.SMGWeexSchemeFilter
import cn.gov.velsatia.gt4.bundle.router.schemefilter.define.IRouterSchemeFilter
import java.util.Collections
import java.util.Comparator

class SMGRouterManager private constructor() {
    /**
     * Filled on the first getRouter call and reused after that; nothing here resets it.
     */
    private var iSmgRouter: ISMGRouter? = null

    companion object {
        var instance = SMGRouterManager()
    }

     val NormalScheme = "smgactivity:"
     val WebScheme = "smgwebview:"
     val WebUrlString = "http"
     val WeexScheme = "smgweex:"
     val WebviewPath = "/common/smgwebview"
     val  WeexPath = "/common/smgweex"

    /**
     * Accepted values of the entertype query parameter. They are matched case-sensitively with
     * equals, and any other value gets the right-slide pair.
     */
    val RIGHT = "right"
    val LEFT  = "left"
    val TOP = "top"
    val BOTTOM  = "bottom"
    val FADE = "fade"
    val POPUP = "popup"

    /**
     * Kept in ascending priority order by sort. onAction depends on that order because it returns
     * at the first filter that fits.
     */
    private var mInterceptor: MutableList<IRouterSchemeFilter> = mutableListOf()

    init {
        mInterceptor= mutableListOf<IRouterSchemeFilter>()
        // After sort the order is 1002, 1003, 1005. A filter added with priority 1004 would be
        // tried after the Weex filter and before the base one.
        mInterceptor.add(SMGWebViewSchemeFilter(1002))
        mInterceptor.add(SMGWeexSchemeFilter(1003))
        mInterceptor.add(SMGBaseSchemeFilter(1005))
        sort()
    }


    fun addInterceptor(filter: IRouterSchemeFilter) {
        mInterceptor.add(filter)
        sort()
    }

    /**
     * 优先级排序
     */
    private fun sort() {
        // Returns 1 when o1 has the larger priority and -1 otherwise, so smaller numbers sort
        // first.
        val comparator: Comparator<IRouterSchemeFilter> = Comparator { o1, o2 ->
            if (o1.priority > o2.priority) 1 else -1
        }
        Collections.sort(mInterceptor, comparator)
    }

    fun getRouter(): ISMGRouter?{
     if(iSmgRouter ==null){
         // The navigator path goes through onAction like any other URI, so a scheme filter that
         // fits it would take it before ARouter does.
         val uri: Uri =  Uri.parse(ISMGRouter.PATH)
         val post = onAction(uri)
         // The object returned by navigation() is cast to ISMGRouter and kept, so later calls skip
         // routing.
         iSmgRouter = post?.navigation() as ISMGRouter
      }
      return iSmgRouter
    }

    /**
     * Returns null for an empty path other than a web address's, or when ARouter raises
     * HandlerException. The first filter whose fit accepts the URI wins, and the later filters
     * are not tried.
     */
    fun onAction(path: Uri): Postcard? {
        if (TextUtils.isEmpty(path.getPath()) && !path.toString().startsWith(WebUrlString)) {
            return null
        }
        var postcard : Postcard?=null
        var iterator = mInterceptor.iterator()
        while (iterator.hasNext()){
            val filter = iterator.next()

            if (!TextUtils.isEmpty(path.toString())) {
                if (filter.fit(path.toString())) {
                    var names: MutableSet<String> = path.getQueryParameterNames()
                    postcard = filter.doAction(path)
                    /**
                     * 根据entertype参数设置转场动画
                     */
                    if (names.contains("entertype")) {
                        var str = path.getQueryParameter("entertype")
                        if (RIGHT.equals(str)) {
                            postcard.withTransition(R.anim.slide_in_right, R.anim.slide_out_right)
                        } else if (LEFT.equals(str)) {
                            postcard.withTransition(R.anim.slide_in_left, R.anim.slide_out_left)
                        } else if (TOP.equals(str)) {
                            postcard.withTransition(R.anim.slide_in_top, R.anim.slide_out_top)
                        } else if (BOTTOM.equals(str)) {
                            postcard.withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                        } else if (FADE.equals(str)) {
                            postcard.withTransition(R.anim.fade_in, R.anim.fade_out)
                        } else if (POPUP.equals(str)) {
                            postcard.withTransition(R.anim.popup_enter, R.anim.popup_exit)
                        }else{
                            postcard.withTransition(R.anim.slide_in_right, R.anim.slide_out_right)
                        }
                    }else{
                        // With no entertype parameter the right slide is applied, so every
                        // postcard from this branch carries a transition.
                        postcard.withTransition(R.anim.slide_in_right, R.anim.slide_out_right)
                    }

                    var nameIterator =names.iterator()
                    while (nameIterator.hasNext()){
                        var name = nameIterator.next()
                        // Every query parameter becomes a string extra, entertype included; for a
                        // repeated name only its first value is copied.
                        postcard.withString(name,path.getQueryParameter(name))
                    }
                    return postcard
                }
            }
        }

        // 没有匹配的scheme过滤器，直接交给ARouter处理
        var names: MutableSet<String> = path.getQueryParameterNames()
        try {
            postcard = ARouter.getInstance().build(path)
            /**
             * 根据entertype参数设置转场动画
             */
            if (names.contains("entertype")) {
                var str=path.getQueryParameter("entertype")
                if(RIGHT.equals(str)){
                    postcard.withTransition(R.anim.slide_in_right,R.anim.slide_out_right)
                }else if(LEFT.equals(str)){
                    postcard.withTransition(R.anim.slide_in_left,R.anim.slide_out_left)
                }else if(TOP.equals(str)){
                    postcard.withTransition(R.anim.slide_in_top,R.anim.slide_out_top)
                }else if(BOTTOM.equals(str)){
                    postcard.withTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom)
                }else if(FADE.equals(str)){
                    postcard.withTransition(R.anim.fade_in,R.anim.fade_out)
                }else if(POPUP.equals(str)){
                    postcard.withTransition(R.anim.popup_enter,R.anim.popup_exit)
                } else{
                    postcard.withTransition(R.anim.slide_in_right, R.anim.slide_out_right)
                }
            }else{
                postcard.withTransition(R.anim.slide_in_right, R.anim.slide_out_right)
            }
            var nameIterator =names.iterator()
            while (nameIterator.hasNext()){
                var name = nameIterator.next()
                postcard.withString(name,path.getQueryParameter(name))
            }

        } catch (e: HandlerException) {
            e.printStackTrace()
            return null
        }
        return postcard
    }

    /**
     * 双重检查获取单例
     */
    fun getInstance(): SMGRouterManager {
        // instance is created when the companion initializes, so this returns the same object as
        // SMGRouterManager.instance.
        if (instance == null) {
            synchronized(SMGRouterManager::class.java) {
                if (instance == null) {
                    instance = SMGRouterManager()
                }
            }
        }
        return instance
    }
}
