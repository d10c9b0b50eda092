package com.core.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段标注的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Kept at runtime for reflection; name defaults to empty, isParas to true.
     */
    String name() default "";

    /**
     * 该属性是否作为参数
     */
    boolean isParas() default true;
}
