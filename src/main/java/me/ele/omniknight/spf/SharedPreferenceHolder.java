/*
 * Maps one annotated entity field to one SharedPreferences key, holding the key and the annotation
 * default chosen by the field's type. The collection holder calls put for each field while
 * building an edit, setValue2EntityFromSpf while filling a fresh entity, and
 * setDefaultValue2Entity when resetting one. Each method branches on the same type checks, so the
 * type seen in the constructor decides how the value is stored and read back.
 */
package me.ele.omniknight.spf;

import android.content.SharedPreferences;

import java.lang.reflect.Field;

import me.ele.omniknight.common.tools.FieldUtils;

public class SharedPreferenceHolder {

    private Field preference;
    private String key;
    private Object defaultValue;

    public SharedPreferenceHolder(final Field field,
                                  final SharedPreference sharedPreference) {
        this.preference = field;
        // Made accessible once here so the later reflective get and set calls also work on private
        // fields.
        this.preference.setAccessible(true);
        this.key = sharedPreference.value();

        // Each check reads only the annotation member matching the field's type; a field matching
        // none of the checks leaves defaultValue null.
        if (FieldUtils.isIntType(preference)) {
            this.defaultValue = sharedPreference.defaultInt();
        }
        if (FieldUtils.isBooleanType(preference)) {
            this.defaultValue = sharedPreference.defaultBoollean();
        }
        if (FieldUtils.isFloatType(preference)) {
            this.defaultValue = sharedPreference.defaultFloat();
        }
        if (FieldUtils.isDoubleType(preference)) {
            this.defaultValue = sharedPreference.defaultDouble();
        }
        if (FieldUtils.isLongType(preference)) {
            this.defaultValue = sharedPreference.defaultLong();
        }
        if (FieldUtils.isStringType(preference)) {
            this.defaultValue = sharedPreference.defaultString();
        }
    }

    public void put(final SharedPreferences.Editor editor, final Object entity)
            throws IllegalAccessException, IllegalArgumentException, Exception {
        Object value = preference.get(entity);
        // Only a boxed field can yield null here, since a primitive field comes back already
        // boxed; a null boxed field is written as its annotation default.
        if (value == null) {
            value = defaultValue;
        }

        if (FieldUtils.isIntType(preference)) {
            editor.putInt(key, (Integer) value);
        }
        if (FieldUtils.isBooleanType(preference)) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (FieldUtils.isFloatType(preference)) {
            editor.putFloat(key, (Float) value);
        }
        // Doubles are stored as their raw 64-bit pattern under a long key, e.g. 1.0 is written as
        // 0x3FF0000000000000, so reading must apply the reverse conversion.
        if (FieldUtils.isDoubleType(preference)) {
            editor.putLong(key, Double.doubleToRawLongBits((Double) value));
        }
        if (FieldUtils.isLongType(preference)) {
            editor.putLong(key, (Long) value);
        }
        if (FieldUtils.isStringType(preference)) {
            editor.putString(key, (String) value);
        }
    }

    public void setValue2EntityFromSpf(final SharedPreferences sharedPreferences,
                                       final Object entity) throws IllegalAccessException, IllegalArgumentException,
            Exception {
        Object value = null;

        if (FieldUtils.isIntType(preference)) {
            value = sharedPreferences.getInt(key, (Integer) defaultValue);
        }
        if (FieldUtils.isBooleanType(preference)) {
            value = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        }
        if (FieldUtils.isFloatType(preference)) {
            value = sharedPreferences.getFloat(key, (Float) defaultValue);
        }
        if (FieldUtils.isDoubleType(preference)) {
            // Reverses the bit conversion used in put; the default is converted the same way so a
            // missing key yields defaultValue unchanged.
            value = Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToRawLongBits((Double) defaultValue)));
        }
        if (FieldUtils.isLongType(preference)) {
            value = sharedPreferences.getLong(key, (Long) defaultValue);
        }
        if (FieldUtils.isStringType(preference)) {
            value = sharedPreferences.getString(key, (String) defaultValue);
        }

        preference.set(entity, value);
    }

    public void setDefaultValue2Entity(final Object entity)
            throws IllegalAccessException, IllegalArgumentException {
        // Writes the annotation default into the field without touching storage; used after the
        // file has been cleared.
        preference.set(entity, defaultValue);
    }
}
