/*
 * Marks enums whose constants name key-value entries. Scope on the enum picks user-private or
 * shared storage, and Field on each constant gives the expected value type and its default.
 */
package com.valtabex.reader.base.content.kv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 业务键值 */
public interface Key {
    /** 键值对存储模式 : 用户私有 */
    int MODE_PRIVATE = 1;

    /** 键值对存储模式 ：用户公共 */
    int MODE_PUBLIC = 0;

    /**
     * 数据读写范围接口
     *
     * <p>定义了键值对存储的存储模式<p/>
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @interface Scope {
        /**
         * Defaults to private, so a bare Scope acts the same as no Scope at all in KeyValueHelper.
         */
        int mode() default MODE_PRIVATE;
    }

    /**
     * 数据字段接口
     *
     * <p>定义键值对的默认数据类型和默认值<p/>
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface Field {
        /**
         * If left at Object.class, the type matches none of the checks in KeyValueHelper's typed
         * accessors, so every one of them throws for that constant.
         */
        Class type() default Object.class;
        float floatValue() default 0f;
        String stringValue() default "";
        String[] stringSetValue() default {};
        boolean booleanValue() default false;
        int intValue() default 0;
        long longValue() default 0L;
        short shortValue() default 0;
        byte byteValue() default 0;
        char charValue() default '\0';
        double doubleValue() default 0d;
    }
}
