/*
 * Maps an array-typed field to and from a JSON array. TypedField decides for each field whether
 * the basic hooks or the custom hooks run. The basic hooks convert each element through
 * getActualValue and toJsonValue. The custom hooks hand each element to a fresh JsonDeserializer
 * or JsonSerializer as a nested object. getActualType returns the component type, which drives
 * both that choice and the conversion of each element.
 */
package me.ele.omniknight.http.json.types;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import me.ele.omniknight.http.json.JsonDeserializer;
import me.ele.omniknight.http.json.JsonDeserializingException;
import me.ele.omniknight.http.json.JsonSerializer;
import me.ele.omniknight.http.json.JsonSerializingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArrayTypedField extends TypedField {

	public ArrayTypedField(Field field) {
		super(field);
	}

	/**
	 * True for any array field, whether its elements are primitives or objects.
	 */
	public synchronized static boolean isAssignableFrom(Field field) {
		if (field.getType().isArray()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected Object getBasicTypedValue(JSONObject jsonObject, String key)
			throws JsonDeserializingException {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			// Array.newInstance with the component type builds a typed array, e.g. an int[] for an
			// int[] field, and Array.set unboxes each Integer from getActualValue into it; a value
			// under the key that is not an array throws and is wrapped.
			Object array = Array.newInstance(getActualType(),
					jsonArray.length());
			for (int index = 0; index < jsonArray.length(); index++) {
				 Array.set(array, index, getActualValue(jsonArray, index));
			}
			return array;
		} catch (Exception e) {
			throw new JsonDeserializingException(e);
		}
	}

	@Override
	protected Object getCustomTypedValue(JSONObject jsonObject, String key)
			throws JsonDeserializingException {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			Object array = Array.newInstance(getActualType(),
					jsonArray.length());
			for (int index = 0; index < jsonArray.length(); index++) {
				 // Each element must be a JSON object, and it is deserialized into the component
				 // type.
				 Array.set(array, index, new JsonDeserializer().deserialize(jsonArray.getJSONObject(index), getField().getType().getComponentType()));
			}
			return array;
		} catch (Exception e) {
			throw new JsonDeserializingException(e);
		}
	}

	@Override
	protected void putBasicTypedValue(JSONObject jsonObject, Object fieldObject,
			String key) throws JsonSerializingException {
		try {
			// Read element by element, so arrays of primitives such as int[] are written too.
			JSONArray jsonArray = new JSONArray();
			for (int index = 0; index < Array.getLength(fieldObject); index++) {
				jsonArray.put(toJsonValue(Array.get(fieldObject, index)));
			}
			jsonObject.put(key, jsonArray);
		} catch (Exception e) {
			throw new JsonSerializingException(e);
		}
	}

	@Override
	protected void putCustomTypedValue(JSONObject jsonObject, Object fieldObject,
			String key) throws JsonSerializingException {
		try {
			Object[] array = (Object[]) fieldObject;
			JSONArray jsonArray = new JSONArray();
			for (Object object : array) {
				jsonArray.put(new JsonSerializer().convertToJsonObject(object));
			}
			jsonObject.put(key, jsonArray);
		} catch (Exception e) {
			throw new JsonSerializingException(e);
		}
	}

	@Override
	public Class<?> getActualType() {
		// For a String[] field this is String, so the basic-type and enum checks in TypedField
		// look at the element type.
		return getField().getType().getComponentType();
	}

}
