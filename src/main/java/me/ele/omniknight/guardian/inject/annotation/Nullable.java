package me.ele.omniknight.guardian.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Means this field is nullable.
 * <p/>The default injection process will skip the nullable fields.
 * 
 * @see javax.annotation.Nullable
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Nullable {

}
