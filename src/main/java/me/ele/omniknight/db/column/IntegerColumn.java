/*
 * Maps Integer fields to INTEGER columns, passing values through unchanged and reading a null
 * database value as null.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class IntegerColumn extends TypedColumn<Integer> {

    public IntegerColumn(Field field) {
        super(field);
    }
    public IntegerColumn() {
    }

    @Override
    public Integer getColumnDbValue(Cursor cursor, int columnIndex) {
        // The stored value is read through getInt, so a number too large for an int does not come
        // back intact.
        return cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
    }

    @Override
    public Integer getDefaultColumnDbValue() {
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // The default must be whole-number text, so "1.5" or "abc" makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(fieldStringValue);
    }

    @Override
    public Object convert(Integer fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.INTEGER;
    }
}
