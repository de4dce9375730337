/*
 * Reads column settings from a field's TableColumn annotation.
 */
package me.ele.omniknight.db.table;

import java.lang.reflect.Field;

import me.ele.omniknight.db.annotation.TableColumn;

public class ColumnUtils {

    private ColumnUtils() {
    }

    /**
     * The text of the field's {@link TableColumn#defaultValue()}, or null without the annotation.
     */
    public static String getColumnDefaultValue(Field field) {
        TableColumn column = field.getAnnotation(TableColumn.class);
        // The annotation text is returned unparsed, so a column class such as DateColumn must
        // interpret it.
        return column == null ? null : column.defaultValue();
    }
}
