/*
 * Maps one reflected field between an object and a JSONObject. setFieldValue reads the value under
 * the key from getFieldName, and putFieldValue writes it. Both route in the same order by the
 * subclass's getActualType: basic types and enum elements go to the basic hooks, a single enum
 * field goes to the @JsonEnumFieldCode lookup, and every other type goes to the custom hooks. All
 * instances share one SimpleDateFormat, which is locked around each use.
 */
package me.ele.omniknight.http.json.types;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.ele.omniknight.http.json.JsonDeserializingException;
import me.ele.omniknight.http.json.JsonSerializingException;
import me.ele.omniknight.http.json.annotations.JsonEnumFieldCode;
import me.ele.omniknight.http.json.annotations.JsonField;
import me.ele.omniknight.http.json.annotations.NativeJson;
import me.ele.omniknight.http.json.annotations.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TypedField {
	
	/**
	 * Matched by exact class in isBasicType, so a Date is a basic value carried as text; types not
	 * listed here, such as short or char, fall to the custom branch.
	 */
	protected static final Class<?>[] BASIC_TYPES = {
		int.class, Integer.class,
		Double.class, double.class,
		Float.class, float.class,
		Boolean.class, boolean.class,
		String.class,
		Long.class, long.class,
		Date.class, java.sql.Date.class,
	};
	
	/**
	 * SimpleDateFormat is not thread-safe, so every parse and format synchronizes on this shared
	 * instance, which uses the default locale.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	private Field field;
	
	public TypedField(Field field) {
		setField(field);
	}
	
	/**
	 * A key absent from the JSON leaves the field as it was; any failure, including a type
	 * mismatch in the set, is rethrown as JsonDeserializingException.
	 */
	public final void setFieldValue(Object fieldObject, JSONObject jsonObject) throws JsonDeserializingException {
		String key = getFieldName(getField());
		if(!jsonObject.has(key)) return;
		getField().setAccessible(true); 
		try {
			// The order matters: basic types are tried before enums, and anything else is treated
			// as a nested object. A list or array of enums maps each code as a basic value.
			if(isBasicType(getActualType()) || isEnumElementType()) {
				getField().set(fieldObject, getBasicTypedValue(jsonObject, key));
			} else if(isEnumType(getActualType())) {
				setEnumField(fieldObject, jsonObject, key);
			} else {
				getField().set(fieldObject, getCustomTypedValue(jsonObject, key));
			}
		} catch (Exception e) {
			throw new JsonDeserializingException(e);
		}
	}
	
	private void setEnumField(Object fieldObject, JSONObject jsonObject, String key) throws IllegalArgumentException, IllegalAccessException, JSONException {
		for(Object e : getActualType().getEnumConstants()){
			Class<?> cls = e.getClass();
			// constants with a body are anonymous subclasses; the code field lives on the enum class
			if(cls.isAnonymousClass()){
				cls = cls.getSuperclass();
			}
			for(Field f : cls.getDeclaredFields()){
				f.setAccessible(true);
				JsonEnumFieldCode enumFieldCode = f.getAnnotation(JsonEnumFieldCode.class);
				if(enumFieldCode != null){
					if(f.get(e) != null && f.get(e).equals(getActualValue(jsonObject, key))){
						getField().set(fieldObject, e);
					}
				}
			}
		}
	}
	
	/**
	 * Writes the code of the constant equal to enumObject under key; a null enumObject or a null
	 * code writes nothing, which leaves the key absent.
	 */
	private void putEnumField(Object enumObject, JSONObject jsonObject, String key) throws IllegalArgumentException, IllegalAccessException, JSONException {
		for(Object e : getActualType().getEnumConstants()){
			if(((Enum<?>)e).equals(enumObject)){
				Class<?> cls = e.getClass();
				if(cls.isAnonymousClass()){
					cls = cls.getSuperclass();
				}
				for(Field f : cls.getDeclaredFields()){
					f.setAccessible(true);
					JsonEnumFieldCode enumFieldCode = f.getAnnotation(JsonEnumFieldCode.class);
					if(enumFieldCode != null){
						if(f.get(e) != null){
							jsonObject.put(key, f.get(e));
						}
					}
				}
			}
		}
	}
	
	public final void putFieldValue(Object fieldObject, JSONObject jsonObject) throws JsonSerializingException{
		try {
			boolean isSerializable = isSerializable(getField());
			getField().setAccessible(true);
			
			if(!isSerializable || Modifier.isStatic(getField().getModifiers())) return;
			String key = getFieldName(getField());
			if(isBasicType(getActualType()) || isEnumElementType()) {
				putBasicTypedValue(jsonObject, getField().get(fieldObject), key);
			} else if(isEnumType(getActualType())) {
				putEnumField(getField().get(fieldObject), jsonObject, key);
			} else {
				putCustomTypedValue(jsonObject, getField().get(fieldObject), key);
			} 
		} catch (Exception e) {
			throw new JsonSerializingException(e);
		}
	}
	
	protected abstract Object getBasicTypedValue(JSONObject jsonObject, String key) throws JsonDeserializingException;
	
	protected abstract Object getCustomTypedValue(JSONObject jsonObject, String key) throws JsonDeserializingException;

	protected abstract void putBasicTypedValue(JSONObject jsonObject, Object fieldObject, String key) throws JsonSerializingException;

	protected abstract void putCustomTypedValue(JSONObject jsonObject, Object fieldObject, String key) throws JsonSerializingException;
	
	protected Object getActualValue(JSONObject jsonObject, String key) throws JSONException {
		Class<?> cls = getField().getType();
		if(isStringType(cls)) {
			if(getField().isAnnotationPresent(JsonField.class) && getField().isAnnotationPresent(NativeJson.class)){
				return jsonObject.getJSONObject(key).toString();
			}
			return jsonObject.getString(key);
		} else if(isIntType(cls)) {
			return jsonObject.getInt(key);
		} else if(isFloatType(cls)) {
			return Float.valueOf((float)jsonObject.getDouble(key));
		} else if(isDoubleType(cls)) {
			return jsonObject.getDouble(key);
		} else if(isLongType(cls)) {
			return jsonObject.getLong(key);
		} else if(isDateType(cls)) {
			return stringToDateTime(jsonObject.getString(key));
		} else if(isBooleanType(cls)){
			// accepts 0/1 as well as true/false
			try{
				return jsonObject.getInt(key) != 0;
			} catch (Exception e){
				try{
				  return jsonObject.getBoolean(key);
				} catch (Exception ee){
					// When neither read works, the stack trace of the int attempt is printed and
					// control falls through to the raw value below.
					e.printStackTrace();
				}
			}
		}
		return jsonObject.get(key);
	}
	
	/**
	 * These predicates match the primitive and its wrapper by identity, so other numeric types
	 * never match.
	 */
	private boolean isBooleanType(Class<?> cls) {
		if(cls == boolean.class || cls == Boolean.class){
			return true;
		}
		return false;
	}

	private boolean isDateType(Class<?> cls) {
		if(cls == Date.class || cls == java.sql.Date.class){
			return true;
		}
		return false;
	}

	private boolean isLongType(Class<?> cls) {
		if(cls == long.class || cls == Long.class){
			return true;
		}
		return false;
	}

	private boolean isDoubleType(Class<?> cls) {
		if(cls == double.class || cls == Double.class){
			return true;
		}
		return false;
	}

	private boolean isFloatType(Class<?> cls) {
		if(cls == float.class || cls == Float.class){
			return true;
		}
		return false;
	}

	private boolean isIntType(Class<?> cls) {
		if(cls == int.class || cls == Integer.class){
			return true;
		}
		return false;
	}

	private boolean isStringType(Class<?> cls) {
		if(cls == String.class){
			return true;
		}
		return false;
	}

	protected Object getActualValue(JSONArray jsonArray, int index) throws JSONException, IllegalAccessException {
		Class<?> cls = getActualType();
		if(isStringType(cls)) {
			return jsonArray.getString(index);
		} else if(isIntType(cls)) {
			return jsonArray.getInt(index);
		} else if(isFloatType(cls)) {
			return Float.valueOf((float)jsonArray.getDouble(index));
		} else if(isDoubleType(cls)) {
			return jsonArray.getDouble(index);
		} else if(isLongType(cls)) {
			return jsonArray.getLong(index);
		} else if(isDateType(cls)) {
			return stringToDateTime(jsonArray.getString(index));
		} else if(isEnumType(cls)) {
			// The constant whose code matches, or null.
			for(Object e : cls.getEnumConstants()) {
				// Compares the raw element with each constant's code from toJsonValue, so with
				// Woman(0) and Men(1) the array [1,0] maps to Men and then Woman; an element that
				// matches no code gives null.
				if(jsonArray.get(index).equals(toJsonValue(e))) return e;
			}
			return null;
		} else if(isBooleanType(cls)) {
			try{
				return jsonArray.getInt(index) != 0;
			} catch (Exception e){
				try{
				 return jsonArray.getBoolean(index);
				} catch (Exception ee){
					// Here the repeated getBoolean call lets its JSONException reach the caller,
					// so an element that is neither a number nor a boolean fails the whole read.
					e.printStackTrace();
				 return jsonArray.getBoolean(index);
				}
			}
		}
		return jsonArray.get(index);
	}
	
	/**
	 * Null text, or text that does not match the pattern, yields null instead of an exception. The
	 * result is a java.sql.Date where the element type is one.
	 */
	protected Date stringToDateTime(String strDate) {
		if (strDate != null) {
			try {
				synchronized (sdf) {
					Date date = sdf.parse(strDate);
					// A java.sql.Date field or element cannot hold a plain Date.
					return getActualType() == java.sql.Date.class ? new java.sql.Date(date.getTime()) : date;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * The value as written: a date as text in the pattern that stringToDateTime reads, and an enum
	 * constant as its code. Anything else is unchanged.
	 */
	protected Object toJsonValue(Object value) throws IllegalAccessException, JSONException {
		if (value instanceof Date) {
			synchronized (sdf) {
				return sdf.format((Date) value);
			}
		}
		if (value != null && isEnumType(getActualType())) {
			// Gets the code by letting putEnumField write it into a scratch object under a fixed
			// key and then reading it back; opt yields null when no non-null code was written.
			JSONObject code = new JSONObject();
			putEnumField(value, code, "code");
			return code.opt("code");
		}
		return value;
	}
	
	public abstract Class<?> getActualType();

	/**
	 * True only for lists and arrays of enums, where the element type and the declared type
	 * differ: List<Gender> has Gender as its actual type, while a plain Gender field goes to the
	 * single-enum path.
	 */
	private boolean isEnumElementType() {
		return isEnumType(getActualType()) && getActualType() != getField().getType();
	}
	
	protected static boolean isBasicType(Class<?> cls) {
		boolean contains = false;
		for(Class<?> c : BASIC_TYPES) {
			if(cls.equals(c)) {
				contains = true;
				break;
			}
		}
		
		return contains;
	}
	
	protected boolean isEnumType(Class<?> cls) {
		return cls.isEnum();
	}
	
	public static boolean isSerializable(Field field) {
		Serializable serializable = field.getAnnotation(Serializable.class);
		if (serializable != null) {
			return serializable.value();
		} else {
			return true;
		}
	}

	public static String getFieldName(Field f) {
		JsonField jsonField = f.getAnnotation(JsonField.class);
		if (jsonField != null && !TextUtils.isEmpty(jsonField.value())) {
			return jsonField.value();
		}
		return formatFieldName(f.getName());
	}

	// camelCase to snake_case, also separating a digit that follows a non-digit
	private static String formatFieldName(String name) {
		StringBuffer sb = new StringBuffer();
		// Each uppercase letter gets an underscore even at the start, so URL gives _u_r_l; a digit
		// after a non-digit starts a new part, so item2Count gives item_2_count and a12 gives
		// a_12.
		for (int index = 0; index < name.length(); index++) {
			char c = name.charAt(index);
			if (Character.isUpperCase(c)) {
				sb.append("_");
				sb.append(Character.toLowerCase(c));
			} else {
				int preIndex = index - 1;
				if (preIndex >= 0 && !Character.isDigit(name.charAt(preIndex))
						&& Character.isDigit(c)) {
					sb.append("_");
					sb.append(c);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}
}
