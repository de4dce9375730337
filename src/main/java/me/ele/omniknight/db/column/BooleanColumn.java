/*
 * Maps Boolean fields to INTEGER columns, writing true as 1 and false as 0; on read, only a stored
 * 1 becomes true.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class BooleanColumn extends TypedColumn<Boolean> {

    public BooleanColumn(Field field) {
        super(field);
    }

    public BooleanColumn() {
    }

    @Override
    public Boolean getColumnDbValue(Cursor cursor, int columnIndex) {
        // Any non-null number other than 1 reads as false, so a stored 2 or -1 gives false.
        return cursor.isNull(columnIndex) ? null : (cursor.getInt(columnIndex) == 1);
    }

    @Override
    public Boolean getDefaultColumnDbValue() {
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // A one-character default is true only when it is "1", so "0" gives false; longer text
        // goes through Boolean.valueOf, so "TRUE" gives true and "yes" gives false.
        return fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) : Boolean
                .valueOf(fieldStringValue);
    }

    @Override
    public Object convert(Boolean fieldValue) {
        if (fieldValue == null) {
            return null;
        }
        return fieldValue ? 1 : 0;
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.INTEGER;
    }
}
