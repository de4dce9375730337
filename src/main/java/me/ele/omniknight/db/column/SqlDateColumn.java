/*
 * Reuses DateColumn's millisecond storage and only rewraps the values it reads as java.sql.Date.
 */
package me.ele.omniknight.db.column;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.sql.Date;

/**
 * A DateColumn that reads java.sql.Date values.
 */
public class SqlDateColumn extends DateColumn {

    public SqlDateColumn(Field field) {
        super(field);
    }

    public SqlDateColumn() {
    }

    @Override
    public Date getColumnDbValue(Cursor cursor, int columnIndex) {
        return toSqlDate(super.getColumnDbValue(cursor, columnIndex));
    }

    @Override
    public Date getDefaultColumnDbValue() {
        return toSqlDate(super.getDefaultColumnDbValue());
    }

    private static Date toSqlDate(java.util.Date date) {
        // The copy goes through getTime, so the millisecond value is kept exactly and null stays
        // null.
        return date == null ? null : new Date(date.getTime());
    }
}
