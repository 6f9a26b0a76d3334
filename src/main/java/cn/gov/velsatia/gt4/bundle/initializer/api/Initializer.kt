package cn.gov.velsatia.gt4.bundle.initializer.api

/**
 * 控制组件的初始化，主要包括名字/优先级等信息
 *
 * priority 越小越先初始化，默认值为 Int.MIN_VALUE
 */

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Initializer(
    val componentName: String,
    val priority: Int = Int.MIN_VALUE
)
