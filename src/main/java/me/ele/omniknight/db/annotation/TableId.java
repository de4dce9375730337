/*
 * Runtime field annotation marking the primary key, with a required string value and an
 * autoIncrement flag that stays false unless set.
 */
package me.ele.omniknight.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键Id
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableId {
    String value();
    boolean autoIncrement() default false;
}
