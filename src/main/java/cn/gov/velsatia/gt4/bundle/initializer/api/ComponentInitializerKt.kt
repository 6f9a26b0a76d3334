/*
 * Holds the shared log tag and reads a lifecycle class's @Initializer, throwing
 * IllegalStateException when it is absent.
 */
@file:JvmName("ComponentInitializerKt")

package cn.gov.velsatia.gt4.bundle.initializer.api

const val TAG = "ComponentInitializer"


internal fun AbsAppLifeCycle.getInitializer(): Initializer {

    return javaClass.getAnnotation(Initializer::class.java)
        ?: throw IllegalStateException("please set initializer annotations for your AppLifeCycle")
}
