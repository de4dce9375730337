/*
 * Marker annotation for methods, kept at run time so reflection can find it; it declares no
 * elements.
 */
package me.ele.omniknight.http.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface ExecuteAfterJsonMapped {

}
