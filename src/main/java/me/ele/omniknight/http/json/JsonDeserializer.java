/*
 * Builds instances of a given class from JSON text by reflection. The string entry point accepts
 * an object or an array, and unwraps an object whose single key holds an object or array, so
 * {"user":{...}} and {...} both yield users. Each object is created through its no-argument
 * constructor, then filled field by field through TypedFieldFactory across the class hierarchy,
 * and only after that are its ExecuteAfterJsonMapped methods invoked.
 */
package me.ele.omniknight.http.json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.ele.omniknight.http.json.annotations.ExecuteAfterJsonMapped;
import me.ele.omniknight.http.json.types.TypedField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonDeserializer {
    public <T> List<T> deserialize(String jsonString, Class<T> clazz) throws JsonDeserializingException {
        try {
            Object jsonValue = new JSONTokener(jsonString).nextValue();
            if (jsonValue instanceof JSONObject) {
                // The text is parsed again as an object so its key names can be read.
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jarray = jsonObject.names();
                // Example: {"value":{"value":"3"}} unwraps to the inner object, while
                // {"value":"3"} holds a string, is not unwrapped, and is deserialized whole at the
                // fallback below.
                if (jarray != null && jarray.length() == 1) {
                    Object object = jsonObject.opt(jarray.getString(0));
                    if (object instanceof JSONObject) {
                        return Arrays.asList(deserialize((JSONObject) object, clazz));
                    } else if (object instanceof JSONArray) {
                        return deserialize((JSONArray) object, clazz);
                    }
                }
                List<T> list = new ArrayList<T>();
                list.add(deserialize(jsonObject, clazz));
                return list;
            } else if (jsonValue instanceof JSONArray) {
                return deserialize((JSONArray) jsonValue, clazz);
            }
        } catch (JSONException e) {
            throw new JsonDeserializingException(e);
        }
        // A top-level scalar such as "42" reaches here and yields an empty list.
        return new ArrayList<T>();
    }

    public <T> List<T> deserialize(JSONArray jsonArray, Class<T> clazz)
            throws JsonDeserializingException {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for elements that are not objects, and that null is passed
            // on unchanged.
            list.add(deserialize(jsonArray.optJSONObject(i), clazz));
        }
        return list;
    }

    public <T> T deserialize(JSONObject jsonObject, Class<T> clazz) {
        T t = null;
        try {
            t = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fillField(jsonObject, clazz, t);

        callbackAfterJsonMapped(jsonObject, clazz, t);
        return t;
    }

    protected <T> void fillField(JSONObject jsonObject, Class<T> clazz, T t) {
        Class<?> classTmp = clazz;
        // Walks up to, but not including, Object so inherited fields are filled too; a failing
        // field is printed and skipped so the rest still get set.
        while (!Object.class.equals(classTmp)) {
            for (Field field : classTmp.getDeclaredFields()) {
                try {
                    TypedField typedField = TypedFieldFactory.getInstance(field);
                    typedField.setFieldValue(t, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            classTmp = classTmp.getSuperclass();
        }
    }

    protected <T> void callbackAfterJsonMapped(JSONObject jsonObject, Class<T> clazz, T t) {
        Class<?> classTmp = clazz;
        // Runs only after every field is filled; private methods are made accessible, and subclass
        // methods run before those of superclasses.
        while (!Object.class.equals(classTmp)) {
            for (Method method : classTmp.getDeclaredMethods()) {
                try {
                    if (method.isAnnotationPresent(ExecuteAfterJsonMapped.class)) {
                        method.setAccessible(true);
                        method.invoke(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            classTmp = classTmp.getSuperclass();
        }
    }
}
