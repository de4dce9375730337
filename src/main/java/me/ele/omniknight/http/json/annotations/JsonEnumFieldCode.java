package me.ele.omniknight.http.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mark the key-value used to understand enum with the attr value
 * e.g. 
 * <code> 
 * Gender enum type{
 * Woman(0),Men(1)
 * @JsonEnumFieldCode
 * private int value;
 * Gender(int i){
 * this.value = i;
 * }
 * }
 * </code>
 * */
@Target(value = {ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface JsonEnumFieldCode {

}
