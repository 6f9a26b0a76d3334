package cn.gov.velsatia.gt4.bundle.router.annotation

/**
 * 标记接收前端传入参数的方法参数
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CallBackExtras
