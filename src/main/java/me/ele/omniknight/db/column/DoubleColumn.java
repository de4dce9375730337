/*
 * Maps Double fields to REAL columns, passing values through unchanged and reading a null database
 * value as null.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class DoubleColumn extends TypedColumn<Double> {

    public DoubleColumn(Field field) {
        super(field);
    }

    public DoubleColumn() {
    }

    @Override
    public Double getColumnDbValue(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getDouble(columnIndex);
    }

    @Override
    public Double getDefaultColumnDbValue() {
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // A null or empty default gives null; other text must parse as a double, such as "1.5", or
        // Double.valueOf throws NumberFormatException.
        return Double.valueOf(fieldStringValue);
    }

    @Override
    public Object convert(Double fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.REAL;
    }
}
