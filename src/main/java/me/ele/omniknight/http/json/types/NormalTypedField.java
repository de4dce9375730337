/*
 * Handles a field that holds a single value, so getActualType is the declared type. Basic values
 * are read and written directly under the key. Any other type is a nested JSON object, handled by
 * a fresh JsonDeserializer or JsonSerializer.
 */
package me.ele.omniknight.http.json.types;

import java.lang.reflect.Field;

import me.ele.omniknight.http.json.JsonDeserializer;
import me.ele.omniknight.http.json.JsonDeserializingException;
import me.ele.omniknight.http.json.JsonSerializer;
import me.ele.omniknight.http.json.JsonSerializingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalTypedField extends TypedField {
	
	public NormalTypedField(Field field) {
		super(field);
	}

	@Override
	protected Object getBasicTypedValue(JSONObject jsonObject, String key)
			throws JsonDeserializingException {
		try {
			// Converts by the declared type, e.g. a float field reads the JSON number as a double
			// and narrows it.
			return getActualValue(jsonObject, key);
		} catch (JSONException e) {
			throw new JsonDeserializingException(e);
		}
	}

	@Override
	protected Object getCustomTypedValue(JSONObject jsonObject, String key)
			throws JsonDeserializingException {
		try {
			return new JsonDeserializer().deserialize(jsonObject.getJSONObject(key), getActualType());
		} catch (JSONException e) {
			throw new JsonDeserializingException(e);
		}
	}

	@Override
	protected void putBasicTypedValue(JSONObject jsonObject, Object fieldObject,
			String key) throws JsonSerializingException {
		try {
			// Dates become formatted text through toJsonValue; other basic values are stored as
			// they are.
			jsonObject.put(key, toJsonValue(fieldObject));
		} catch (Exception e) {
			throw new JsonSerializingException(e);
		}
	}

	@Override
	protected void putCustomTypedValue(JSONObject jsonObject, Object fieldObject,
			String key) throws JsonSerializingException {
		try {
			jsonObject.put(key, new JsonSerializer().convertToJsonObject(fieldObject));
		} catch (Exception e) {
			throw new JsonSerializingException(e);
		}
	}

	@Override
	public Class<?> getActualType() {
		return getField().getType();
	}

}
