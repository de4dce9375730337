/*
 * Maps Character fields to INTEGER columns by storing the character's code, so 'A' is written as
 * 65 and read back with a char cast.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class CharColumn extends TypedColumn<Character> {

    public CharColumn(Field field) {
        super(field);
    }

    public CharColumn() {
    }

    @Override
    public Character getColumnDbValue(Cursor cursor, int columnIndex) {
        // The cast keeps the low 16 bits of the stored int.
        return cursor.isNull(columnIndex) ? null : (char) cursor
                .getInt(columnIndex);
    }

    @Override
    public Character getDefaultColumnDbValue() {
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // Only the first character of the default text is used, so "abc" gives 'a' and "65" gives
        // '6'.
        return fieldStringValue.charAt(0);
    }

    @Override
    public Object convert(Character fieldValue) {
        if (fieldValue == null) {
            return null;
        }
        return (int) fieldValue.charValue();
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.INTEGER;
    }
}
