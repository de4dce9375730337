/*
 * Maps byte[] fields to BLOB columns, passing arrays through unchanged in both directions. A null
 * database value reads as null, and the column never has a default value, whatever the field
 * declares.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;

import java.lang.reflect.Field;

public class ByteArrayColumn extends TypedColumn<byte[]> {

    public ByteArrayColumn(Field field) {
        super(field);
    }

    public ByteArrayColumn() {
    }

    @Override
    public byte[] getColumnDbValue(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getBlob(columnIndex);
    }

    @Override
    public byte[] getDefaultColumnDbValue() {
        return null;
    }

    @Override
    public Object convert(byte[] fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.BLOB;
    }
}
