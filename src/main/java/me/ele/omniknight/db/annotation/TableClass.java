package me.ele.omniknight.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于声明一个表类
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableClass {
	/**
	 * 表名
	 */
	String value();

    /**
     * 表创建成功后执行的命令
     */
	String execAfterTableCreated() default "";
}
