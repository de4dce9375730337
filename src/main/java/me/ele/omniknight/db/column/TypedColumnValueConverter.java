/*
 * Converts a field value into the object written to the database and names the column type.
 */
package me.ele.omniknight.db.column;

public interface TypedColumnValueConverter<T> {

    Object convert(T fieldValue);

    ColumnDbType getColumnDbValueType();
}
