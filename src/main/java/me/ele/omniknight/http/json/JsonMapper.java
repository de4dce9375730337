/*
 * Static facade over JsonSerializer and JsonDeserializer that turns their checked exceptions into
 * fallback values: an empty string, an empty list or null. Each method is synchronized on the
 * class, so calls run one at a time.
 */
package me.ele.omniknight.http.json;

import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.ele.omniknight.common.tools.CollectionsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMapper {

    private JsonMapper() {
    }

    public static synchronized String toJson(Object object) {
        try {
            return new JsonSerializer().serialize(object);
        } catch (JsonSerializingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static synchronized <T> List<T> toObjects(String jsonString, Class<T> clazz) {
        try {
            return new JsonDeserializer().deserialize(jsonString, clazz);
        } catch (JsonDeserializingException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Null or empty text returns null without parsing.
     */
    public static synchronized <T> T toObject(String jsonString, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            List<T> list = new JsonDeserializer().deserialize(jsonString, clazz);
            if (CollectionsUtils.isEmpty(list)) {
                return null;
            }
            // Only the first result is returned, so an array of three objects gives the first one.
            return list.get(0);
        } catch (JsonDeserializingException e) {
            Log.e("JsonMapper", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Chooses the target class by the single top-level key, for example {"value":{...}} with the
     * registry from JsonMappingFactory picks Value, then parses the whole text again through
     * toObjects, which unwraps that same key.
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<Object> toObjects(String jsonString,
            Map<String, Class<?>> jsonClassMap) {
        if (TextUtils.isEmpty(jsonString)) {
            return Collections.emptyList();
        }
        if (jsonClassMap == null) {
            return Collections.emptyList();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jarray = jsonObject.names();
            Class<?> clazz = jsonClassMap.get(jarray.getString(0));
            // More than one top-level key gives an empty list.
            if (jarray == null || jarray.length() != 1) {
                return Collections.emptyList();
            }
            // An unknown key is thrown here, caught below, logged, and turned into an empty list.
            if (clazz == null) {
                throw new JsonDeserializingException(new RuntimeException(
                        "cann not find class mapping with " + jarray.getString(0)));
            }
            return toObjects(jsonString, (Class<Object>) clazz);
        } catch (Exception e) {
            Log.e("JsonMapper", e.getMessage(), e);
            return Collections.emptyList();
        }
    }

}
