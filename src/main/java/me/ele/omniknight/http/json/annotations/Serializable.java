package me.ele.omniknight.http.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mark the fields will be ignored or not in serializing or deserializing process.
 * fields without this annotation are serialized.
 * */
@Target(value = {ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Serializable {
	// False skips the field when writing JSON. setFieldValue never checks this when reading.
	boolean value();
}
