/*
 * Marks an activity class with a layout id. It is kept at run time so ViewInjectUtils can read it
 * and pass it to setContentView.
 */
package com.app.baseframework.base.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description： 用于定义一个ContentView 废弃方法 ，推荐使用ViewBinding
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@kotlin.Deprecated(message = "请使用ViewBinding")
public @interface ActivityFinder {

    int value();
}
