package me.ele.omniknight.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表列信息
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableColumn {
    /**
     * 列字段
     */
    String value();
    /**
     * 列默认值
     */
    String defaultValue() default "";
}
