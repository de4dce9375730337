/*
 * Marks a callback method to run on the calling thread instead of the main thread; it is kept at
 * runtime so reflection can read it.
 */
package me.ele.omniknight.http.handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RunOnWorkThread {

}
