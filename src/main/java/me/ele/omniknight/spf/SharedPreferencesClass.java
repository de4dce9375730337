/*
 * Marks an entity class and names its preferences file; runtime retention lets the loader read it
 * reflectively.
 */
package me.ele.omniknight.spf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SharedPreferencesClass {

    String value();
}
