/*
 * Maps Float fields to REAL columns, passing values through unchanged and reading a null database
 * value as null.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class FloatColumn extends TypedColumn<Float> {

    public FloatColumn(Field field) {
        super(field);
    }

    public FloatColumn() {
    }

    @Override
    public Float getColumnDbValue(Cursor cursor, int columnIndex) {
        // getFloat narrows the stored REAL, so a value such as 0.1 comes back only to float
        // precision.
        return cursor.isNull(columnIndex) ? null : cursor.getFloat(columnIndex);
    }

    @Override
    public Float getDefaultColumnDbValue() {
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // Text that is not a number, such as "abc", makes Float.valueOf throw
        // NumberFormatException.
        return Float.valueOf(fieldStringValue);
    }

    @Override
    public Object convert(Float fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.REAL;
    }
}
