/*
 * Declares the runtime-retained annotation that maps a field to a preference key and carries
 * defaults for each supported type.
 */
package me.ele.omniknight.spf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.ele.omniknight.DefaultValues;

/**
 * Marks a field of a {@link SharedPreferencesClass} entity as one preference: value() is its key,
 * and the default for the field's type is used when the key is missing.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SharedPreference {

    /**
     * The key under which the field's value is read and written.
     */
    String value();

    int defaultInt() default DefaultValues.INT;

    /**
     * The member is named defaultBoollean, and code that reads it must use that exact name.
     */
    boolean defaultBoollean() default DefaultValues.BOOLEAN;

    float defaultFloat() default DefaultValues.FLOAT;

    double defaultDouble() default DefaultValues.DOUBLE;

    long defaultLong() default DefaultValues.LONG;

    /**
     * A missing String preference falls back to the empty string unless this member is set.
     */
    String defaultString() default "";
}
