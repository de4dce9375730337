/*
 * Maps a java.util.List field to and from a JSON array, and always builds an ArrayList when
 * reading. The element type is the list's first generic argument, taken from getActualType.
 * TypedField therefore routes basic and enum elements through getActualValue and toJsonValue. Any
 * other element goes through a fresh JsonDeserializer or JsonSerializer as a nested object.
 */
package me.ele.omniknight.http.json.types;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import me.ele.omniknight.http.json.JsonDeserializer;
import me.ele.omniknight.http.json.JsonDeserializingException;
import me.ele.omniknight.http.json.JsonSerializer;
import me.ele.omniknight.http.json.JsonSerializingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListTypedField extends TypedField {

	public ListTypedField(Field field) {
		super(field);
	}
	
	/**
	 * Matches List and its subtypes such as ArrayList; other collections such as Set do not match.
	 */
	public synchronized static boolean isAssignableFrom(Field field) {
		return List.class.isAssignableFrom(field.getType());
	}

	@Override
	protected Object getBasicTypedValue(JSONObject jsonObject, String key)
			throws JsonDeserializingException {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			// The result is always an ArrayList, so a field declared as another List
			// implementation, such as LinkedList, cannot receive it, and the set in TypedField
			// throws.
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(getActualValue(jsonArray, i));
			}
			return list;
		} catch (Exception e) {
			throw new JsonDeserializingException(e);
		}
	}

	@Override
	protected Object getCustomTypedValue(JSONObject jsonObject, String key)
			throws JsonDeserializingException {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object object = new JsonDeserializer().deserialize(jsonArray.getJSONObject(i), getActualType());
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw new JsonDeserializingException(e);
		}
	}

	@Override
	protected void putBasicTypedValue(JSONObject jsonObject, Object fieldObject,
			String key) throws JsonSerializingException {
		try {
			List<?> list = (List<?>) fieldObject;
			// Elements other than dates and enums are passed to JSONArray unchanged, so they must
			// be values org.json can write directly. A null list is written as an empty array.
			JSONArray jsonArray = new JSONArray();
			for(int i = 0; list != null && i < list.size(); i++) {
				jsonArray.put(toJsonValue(list.get(i)));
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
			List<?> list = (List<?>) fieldObject;
			JSONArray jsonArray = new JSONArray();
			// Each element becomes a nested JSON object; a null list throws on iteration and
			// surfaces as JsonSerializingException.
			for(Object object : list) {
				jsonArray.put(new JsonSerializer().convertToJsonObject(object));
			}
			jsonObject.put(key, jsonArray);
		} catch (Exception e) {
			throw new JsonSerializingException(e);
		}
	}

	@Override
	public Class<?> getActualType() {
		// Needs a concrete type argument such as List<String>, which yields String; with a raw
		// List or a wildcard argument, one of these casts throws.
		return (Class<?>)((ParameterizedType)getField().getGenericType()).getActualTypeArguments()[0];
	}

}
