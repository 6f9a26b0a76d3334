/*
 * Marks a field with a view id for ViewInjectUtils to fill. With bindClick true, the host receives
 * the view's clicks if it is a click listener.
 */
package com.app.baseframework.base.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description：用于定义一个View，可选是否绑定点击事件
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@kotlin.Deprecated(message = "请使用ViewBinding")
public @interface ViewFinder {

    int value();

    boolean bindClick() default false;
}
