package cn.gov.velsatia.gt4.bundle.net.internal

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 由原始类型和类型参数组成的泛型类型，例如 HttpResult<LoginBean>
 */
internal class ParameterizedTypeImpl(
    private val rawType: Type,
    private val actualTypeArguments: Array<out Type>
) : ParameterizedType {

    override fun getRawType(): Type = rawType

    override fun getActualTypeArguments(): Array<Type> = arrayOf(*actualTypeArguments)

    override fun getOwnerType(): Type? = null

    companion object {
        fun get(rawType: Type, vararg types: Type): ParameterizedType = ParameterizedTypeImpl(rawType, types)
    }
}

/**
 * 匿名子类（如 object : EntityParser<X>() {}）的父类泛型参数
 */
@Suppress("UNCHECKED_CAST")
internal val Class<*>.actualTypeParameters: Array<Type?>
    get() = (genericSuperclass as ParameterizedType).actualTypeArguments as Array<Type?>
