/*
 * Maps Long fields to INTEGER columns, passing values through unchanged and reading a null
 * database value as null.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class LongColumn extends TypedColumn<Long> {

    public LongColumn(Field field) {
        super(field);
    }
    public LongColumn() {
    }

    @Override
    public Long getColumnDbValue(Cursor cursor, int columnIndex) {
        // getLong keeps the full 64-bit range, unlike the int and short readers.
        return cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
    }

    @Override
    public Long getDefaultColumnDbValue() {
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // The default must be whole-number text, so "10" gives 10L and "1.5" makes Long.valueOf
        // throw NumberFormatException.
        return Long.valueOf(fieldStringValue);
    }

    @Override
    public Object convert(Long fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.INTEGER;
    }
}
