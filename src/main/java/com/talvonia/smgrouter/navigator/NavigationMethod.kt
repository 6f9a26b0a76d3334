/*
 * Wraps one reflected method. Its CallBackRouter annotation supplies the path and request code,
 * and invoke builds that path through the shared router's NavigatorBuilder and starts navigation.
 */
package com.talvonia.smgrouter.navigator

import com.talvonia.smgrouter.SMGRouterManager
import com.talvonia.smgrouter.annotation.CallBackRouter
import java.lang.reflect.Method

/**
 * 解析方法上的 CallBackRouter 注解并执行跳转
 */
class NavigationMethod(method: Method) {

  private val returnType: Class<*> = method.returnType
  private val parameterAnnotations: Array<Array<Annotation>> = method.parameterAnnotations
  private var mRoute: CallBackRouter? = null

  init {
    for (annotation in method.annotations) {
      if (annotation is CallBackRouter) {
        this@NavigationMethod.mRoute = annotation
      }
    }
    // Construction throws IllegalArgumentException for a method without CallBackRouter, so every
    // instance that is built has mRoute set.
    requireNotNull(mRoute) { "no Route annotation found" }
  }

  operator fun invoke(args: Array<Any?>): Any? {
    val builder = mRoute?.let {
      SMGRouterManager.instance.getRouter()
        ?.build(it.path)
    }

    return  builder!!.let{
      if (mRoute!=null){
        it.withRequestCode(mRoute!!.requestCode).navigator()
      }else null
    }
  }
}
