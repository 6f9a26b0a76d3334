/*
 * Names the route path and the request code (-1 by default) that a navigator method opens; read by
 * reflection at runtime.
 */
package com.talvonia.smgrouter.annotation

/**
 * 定义注解，描述Method
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(
  AnnotationTarget.FUNCTION,
  AnnotationTarget.PROPERTY_GETTER,
  AnnotationTarget.PROPERTY_SETTER
)
annotation class CallBackRouter(
    val path: String,
    val requestCode:Int=-1
  )
