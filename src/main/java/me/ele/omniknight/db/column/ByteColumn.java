/*
 * Maps Byte fields to INTEGER columns, reading the stored int and narrowing it to a byte.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ByteColumn extends TypedColumn<Byte> {

    public ByteColumn(Field field) {
        super(field);
    }

    public ByteColumn() {
    }

    @Override
    public Byte getColumnDbValue(Cursor cursor, int columnIndex) {
        // The cast keeps only the low 8 bits, so a stored 300 reads back as 44.
        return cursor.isNull(columnIndex) ? null : (byte) cursor
                .getInt(columnIndex);
    }

    @Override
    public Byte getDefaultColumnDbValue() {
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // A default must parse within -128..127, so "200" or "abc" makes Byte.valueOf throw
        // NumberFormatException.
        return Byte.valueOf(fieldStringValue);
    }

    @Override
    public Object convert(Byte fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.INTEGER;
    }
}
