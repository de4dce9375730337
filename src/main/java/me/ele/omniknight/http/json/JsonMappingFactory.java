/*
 * Keeps a process-wide registry from JSON alias to class. Registering a class annotated with
 * JsonClass stores it under the annotation value or, when that is blank, its simple name with the
 * first letter lowered, then recursively registers the annotated types of its declared and
 * inherited fields. The first class under an alias wins; a taken alias is neither replaced nor
 * walked again, which also ends recursion on types that refer back to each other. The map is
 * created lazily with Value and HttpUtilsResponse preloaded.
 */
package me.ele.omniknight.http.json;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import me.ele.omniknight.common.tools.AppLogger;
import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;
import me.ele.omniknight.http.handler.response.type.Value;
import me.ele.omniknight.http.json.annotations.JsonClass;
import me.ele.omniknight.http.json.types.TypedField;

public class JsonMappingFactory {

    /**
     * Null until the first call to getJsonClassMapInstance.
     */
    private static Map<String, Class<?>> jsonClassMap;

    private JsonMappingFactory() {
    }

    public static synchronized void addMappingClass(Class<?> clazz) {
        if (addMappingClassInternal(clazz)) {
            addMappingClassByItsField(clazz);
        }
    }

    /**
     * Returns true only when the class was newly added; null, primitive, unannotated classes and
     * taken aliases return false, and the caller then skips walking their fields.
     */
    private static synchronized boolean addMappingClassInternal(final Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        if (clazz.isPrimitive()) {
            return false;
        }

        JsonClass jsonClass = clazz.getAnnotation(JsonClass.class);
        if (jsonClass == null) {
            return false;
        }
        String key = jsonClass.value();
        if (TextUtils.isEmpty(key)) {
            key = getDefaultClassName(clazz);
        }
        if (getJsonClassMapInstance().containsKey(key)){
            return false;
        }
        getJsonClassMapInstance().put(key, clazz);
        AppLogger.d("add mapping class " + clazz.getName());
        return true;
    }

    private static synchronized void addMappingClassByItsField(Class<?> clazz) {
        Class<?> classTmp = clazz;
        while (!Object.class.equals(classTmp)) {
            for (Field field : classTmp.getDeclaredFields()) {
                try {
                    TypedField typedField = TypedFieldFactory.getInstance(field);
                    // The type TypedField reports for the field is what gets registered, and it is
                    // dropped silently unless it carries JsonClass.
                    Class<?> actualType = typedField.getActualType();
                    if (addMappingClassInternal(actualType)) {
                        addMappingClassByItsField(actualType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            classTmp = classTmp.getSuperclass();
        }
    }

    /**
     * Hands out the live map itself, so entries added by callers land in the registry.
     */
    public static synchronized Map<String, Class<?>> getJsonClassMapInstance() {
        if (jsonClassMap == null) {
            synchronized (JsonMappingFactory.class) {
                if (jsonClassMap == null) {
                    jsonClassMap = new HashMap<String, Class<?>>();
                }
                // These puts run only when the map was just created, giving the defaults "value"
                // for Value and "httpUtilsResponse" for HttpUtilsResponse.
                jsonClassMap.put(getDefaultClassName(Value.class), Value.class);
                jsonClassMap.put(getDefaultClassName(HttpUtilsResponse.class),
                        HttpUtilsResponse.class);
            }
        }
        return jsonClassMap;
    }

    /**
     * Registers each given class annotated with {@link JsonClass} under its
     * JSON alias, together with the annotated classes of its fields.
     * 
     * @param clazzes
     *            the classes needed to be mapped
     */
    public static synchronized void addMappingClass(Class<?>... clazzes) {
        // A null array is ignored, and null elements are skipped by addMappingClassInternal.
        if (clazzes == null) {
            return;
        }
        for (Class<?> clazz : clazzes) {
            addMappingClass(clazz);
        }
    }

    /**
     * Lowers only the first character and only if it is uppercase, so "HttpUtilsResponse" becomes
     * "httpUtilsResponse"; once the buffer holds one character no later letter changes.
     */
    private static String getDefaultClassName(Class<?> clazz) {
        String key = clazz.getSimpleName();
        StringBuffer sb = new StringBuffer();
        for (char c : key.toCharArray()) {
            if (sb.length() == 0 && Character.isUpperCase(c)) {
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
