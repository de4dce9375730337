/*
 * Maps Short fields to INTEGER columns, passing values through unchanged and reading a null
 * database value as null.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ShortColumn extends TypedColumn<Short> {

    public ShortColumn(Field field) {
        super(field);
    }

    public ShortColumn() {
    }

    @Override
    public Short getColumnDbValue(Cursor cursor, int columnIndex) {
        // The stored value is read through getShort, so it is limited to the 16-bit range.
        return cursor.isNull(columnIndex) ? null : cursor.getShort(columnIndex);
    }

    @Override
    public Short getDefaultColumnDbValue() {
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // A default outside -32768..32767 or not numeric, such as "40000", makes Short.valueOf
        // throw NumberFormatException.
        return Short.valueOf(fieldStringValue);
    }

    @Override
    public Object convert(Short fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.INTEGER;
    }
}
