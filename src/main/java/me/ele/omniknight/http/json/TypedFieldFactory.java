/*
 * Chooses how a reflected field is read and written: array handling is tested first, then list,
 * and every other field is treated as normal; the serializer, deserializer and mapping registry
 * all rely on this choice.
 */
package me.ele.omniknight.http.json;

import java.lang.reflect.Field;

import me.ele.omniknight.http.json.types.ArrayTypedField;
import me.ele.omniknight.http.json.types.ListTypedField;
import me.ele.omniknight.http.json.types.NormalTypedField;
import me.ele.omniknight.http.json.types.TypedField;

public class TypedFieldFactory {
    private TypedFieldFactory(){}
    public static TypedField getInstance(Field field) {
        if (ArrayTypedField.isAssignableFrom(field)) {
            return new ArrayTypedField(field);
        } else if (ListTypedField.isAssignableFrom(field)) {
            return new ListTypedField(field);
        } else {
            return new NormalTypedField(field);
        }
    }
}
