/*
 * Classifies a reflected field by its declared type, with each numeric or boolean check accepting
 * both the primitive and its boxed class.
 */
package me.ele.omniknight.common.tools;

import java.lang.reflect.Field;

/**
 * Tells a field's type, primitive or boxed.
 */
public class FieldUtils {

    private FieldUtils() {
    }

    public static boolean isIntType(Field field) {
        return isType(field, int.class, Integer.class);
    }

    public static boolean isBooleanType(Field field) {
        return isType(field, boolean.class, Boolean.class);
    }

    public static boolean isFloatType(Field field) {
        return isType(field, float.class, Float.class);
    }

    public static boolean isDoubleType(Field field) {
        return isType(field, double.class, Double.class);
    }

    public static boolean isLongType(Field field) {
        return isType(field, long.class, Long.class);
    }

    /**
     * Only a field declared exactly as String matches; a field typed CharSequence or Object does
     * not.
     */
    public static boolean isStringType(Field field) {
        return field.getType() == String.class;
    }

    /**
     * The comparison uses identity on the declared type, so `long` and `Long` both match
     * isLongType, while a field typed Number or Object matches none of the checks.
     */
    private static boolean isType(Field field, Class<?> primitive, Class<?> boxed) {
        return field.getType() == primitive || field.getType() == boxed;
    }
}
