/*
 * Builds a JSONObject from an object's fields, leaving each field's write to the TypedField chosen
 * for it.
 */
package me.ele.omniknight.http.json;

import java.lang.reflect.Field;

import me.ele.omniknight.http.json.types.TypedField;

import org.json.JSONObject;

public class JsonSerializer {
    public String serialize(Object object) throws JsonSerializingException {
        return convertToJsonObject(object).toString();
    }

    public JSONObject convertToJsonObject(Object object) throws JsonSerializingException {
        try {
            // Only fields declared on the runtime class are written, not inherited ones; any
            // failure, including a null object, is wrapped in JsonSerializingException.
            Field[] fields = object.getClass().getDeclaredFields();
            JSONObject jsonObj = new JSONObject();
            for (Field field : fields) {
                TypedField typedField = TypedFieldFactory.getInstance(field);
                typedField.putFieldValue(object, jsonObj);
            }
            return jsonObj;
        } catch (Exception e) {
            throw new JsonSerializingException(e);
        }
    }
}
