/*
 * Runtime field annotation carrying a check constraint statement as its required string value.
 */
package me.ele.omniknight.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Check {
	/**
	 * 检查约束语句
	 */
	String value();
}
