/*
 * Maps String fields to TEXT columns, passing values through unchanged in both directions.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;

import java.lang.reflect.Field;

public class StringColumn extends TypedColumn<String> {

    public StringColumn(Field field) {
        super(field);
    }

    public StringColumn() {
    }

    @Override
    public String getColumnDbValue(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
    }

    @Override
    public String getDefaultColumnDbValue() {
        // The default is returned exactly as read from the field, so unlike the numeric columns an
        // empty string stays empty instead of becoming null.
        return fieldStringValue;
    }

    @Override
    public Object convert(String fieldValue) {
        return fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.TEXT;
    }
}
