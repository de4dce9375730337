/*
 * Maps a java.util.Date field to a column of milliseconds: convert writes getTime(), a cursor read
 * rebuilds the Date, and the annotated default text is parsed the same way.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Stored as INTEGER milliseconds since the epoch.
 */
public class DateColumn extends TypedColumn<Date> {

    public DateColumn(Field field) {
        super(field);
    }

    public DateColumn() {
    }

    @Override
    public Date getColumnDbValue(Cursor cursor, int columnIndex) {
        // The null check comes first, so a NULL cell becomes a null Date instead of a Date built
        // from a read number.
        return cursor.isNull(columnIndex) ? null : new Date(cursor.getLong(columnIndex));
    }

    @Override
    public Date getDefaultColumnDbValue() {
        // An absent or empty default yields null rather than the epoch; a default text of "0"
        // would yield the epoch itself.
        if (TextUtils.isEmpty(fieldStringValue)) {
            return null;
        }
        // The default text is the milliseconds; non-numeric text throws NumberFormatException.
        return new Date(Long.valueOf(fieldStringValue));
    }

    @Override
    public Object convert(Date fieldValue) {
        if (fieldValue == null) {
            return null;
        }
        // A field value of 1000 ms past the epoch is stored as the Long 1000.
        return fieldValue.getTime();
    }

    @Override
    public ColumnDbType getColumnDbValueType() {
        return ColumnDbType.INTEGER;
    }
}
