package com.talvonia.smgrouter.annotation

/**
 * 注解-Callback的额外数据的载体
 * 自定义 PARAMETER 描述参数
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(
  AnnotationTarget.VALUE_PARAMETER
)
/**
 * Marks a parameter carrying extra data for a callback. It is kept at runtime so reflection can
 * read it.
 */
annotation class CallBackExtras
