package me.ele.omniknight.http.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mark the Fields which can be serialized and deserialized with json value key.
 * */
@Target(value = {ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface JsonField {
	// A non-empty value is used as the JSON key. An empty value falls back to the snake_case field
	// name.
	String value();
}
