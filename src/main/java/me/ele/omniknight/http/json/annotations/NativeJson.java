package me.ele.omniknight.http.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * if current string type field is valid native json.
 * */
@Target(value = {ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface NativeJson {
}
