/*
 * Chooses a column class for a Java type from a fixed table keyed by exact class. The table covers
 * boxed and primitive numeric, boolean and char types, java.sql.Date, java.util.Date, String and
 * byte[]. getTypedColumn builds a field-bound column through its Field constructor, so the column
 * carries the field's default value. getTypedValueConverter builds a fieldless column through the
 * no-argument constructor, for conversion and column-type lookups. An unknown type yields null, or
 * TEXT from getDbColumnType.
 */
package me.ele.omniknight.db.column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

public class TypedColumnFactory {
    /**
     * Lookups use Class equality, so subclasses, interfaces and wrapper arrays such as Byte[] have
     * no entry; a primitive and its boxed type share one column class.
     */
    private static final Map<Class<?>, Class<? extends TypedColumn<?>>> TYPED_COLUMNS = new HashMap<Class<?>, Class<? extends TypedColumn<?>>>() {
        private static final long serialVersionUID = 8705181513302113112L;

        {
            put(Boolean.class, BooleanColumn.class);
            put(Boolean.TYPE, BooleanColumn.class);

            put(Byte.class, ByteColumn.class);
            put(Byte.TYPE, ByteColumn.class);

            put(Character.class, CharColumn.class);
            put(Character.TYPE, CharColumn.class);

            put(Double.class, DoubleColumn.class);
            put(Double.TYPE, DoubleColumn.class);

            put(Float.class, FloatColumn.class);
            put(Float.TYPE, FloatColumn.class);

            put(Integer.class, IntegerColumn.class);
            put(Integer.TYPE, IntegerColumn.class);

            put(Long.class, LongColumn.class);
            put(Long.TYPE, LongColumn.class);

            put(Short.class, ShortColumn.class);
            put(Short.TYPE, ShortColumn.class);

            put(Date.class, SqlDateColumn.class);
            put(java.util.Date.class, DateColumn.class);

            put(String.class, StringColumn.class);

            put(byte[].class, ByteArrayColumn.class);
        }
    };

    private TypedColumnFactory() {
    }

    /**
     * The field's exact declared type must be a key of TYPED_COLUMNS. Returns null for a null
     * field, for any other type or when the column cannot be constructed through reflection; the
     * column reads its default value from the field.
     */
    public static synchronized TypedColumn<Object> getTypedColumn(Field field) {
        try {
            if (field == null)
                return null;
            // getType gives the declared type, so an int field finds Integer.TYPE and an Integer
            // field finds Integer.class, and both resolve to IntegerColumn.
            Class<? extends TypedColumn<?>> typedColumnClazz = TYPED_COLUMNS.get(field.getType());
            if (typedColumnClazz == null)
                return null;
            Constructor<? extends TypedColumn<?>> c = typedColumnClazz
                    .getConstructor(Field.class);
            c.setAccessible(true);
            // The unchecked cast lets callers pass any Object, so a value of the wrong type fails
            // only later, with a ClassCastException inside the subclass method.
            return (TypedColumn<Object>) c.newInstance(field);
        } catch (NoSuchMethodException e) {
            // Each reflection failure is printed and falls through to the null return, so callers
            // cannot tell it apart from an unsupported type.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // An exception thrown inside the column constructor, which reads the field's default
            // value, arrives here wrapped as InvocationTargetException.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a fresh converter with no field, so its default value is null; it serves convert and
     * getColumnDbValueType, not default lookups.
     */
    public static TypedColumnValueConverter<Object> getTypedValueConverter(Class<?> valueType) {
        try {
            Class<? extends TypedColumn<?>> typedColumnClazz = TYPED_COLUMNS.get(valueType);
            if (typedColumnClazz == null)
                return null;
            return (TypedColumnValueConverter<Object>) typedColumnClazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to TEXT for unsupported types such as a List, while Long gives INTEGER and Float
     * gives REAL; each call builds a throwaway converter to ask for the type.
     */
    public static ColumnDbType getDbColumnType(Class<?> columnType) {
        TypedColumnValueConverter<Object> converter = getTypedValueConverter(columnType);
        if (converter != null) {
            return converter.getColumnDbValueType();
        }
        return ColumnDbType.TEXT;
    }

    /**
     * Checks only the exact class key, the same lookup that getTypedColumn and
     * getTypedValueConverter perform.
     */
    public static boolean isSupportTypedColumn(Class<?> columnType) {
        if (TYPED_COLUMNS.containsKey(columnType)) {
            return true;
        } else {
            return false;
        }
    }
}
