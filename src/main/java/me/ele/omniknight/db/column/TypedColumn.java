/*
 * Base column that keeps the field's default value as text and supplies null reads, a null
 * default, identity conversion and a TEXT type, which the typed subclasses override.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;

import java.lang.reflect.Field;

import me.ele.omniknight.db.table.ColumnUtils;

public class TypedColumn<T> implements TypedColumnValueConverter<T> {
    /**
     * Null when built through the no-argument constructor, which the factory uses for converters
     * that carry no field.
     */
    protected String fieldStringValue;

    public TypedColumn(Field field) {
        fieldStringValue = ColumnUtils.getColumnDefaultValue(field);
    }

    public TypedColumn() {
        this.fieldStringValue = null;
    }
    
    public T getColumnDbValue(Cursor cursor, int columnIndex) {
        return null;
    }

    public T getDefaultColumnDbValue() {
        return null;
    }

    /**
     * Final entry point that routes through convert, so subclasses change conversion only by
     * overriding convert.
     */
    public final Object converte2ColumnDbValue(T fieldValue) {
        return convert(fieldValue);
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.TEXT;
    }

    @Override
    public Object convert(T value) {
        return value;
    }
}
