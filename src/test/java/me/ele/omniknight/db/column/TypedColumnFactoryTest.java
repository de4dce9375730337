/*
 * Exercises the column types that TypedColumnFactory picks per field type. Each annotated Row
 * field yields a TypedColumn that reports an SQLite type, parses the annotation's default,
 * converts the field value to a storable value and reads it back from a Cursor. The main test
 * builds a table whose columns follow field order, inserts the converted values plus one all-null
 * row, and checks a full round trip. The second test pins boolean and char storage and the
 * handling of unsupported types.
 */
package me.ele.omniknight.db.column;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.ele.omniknight.db.annotation.TableColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypedColumnFactoryTest {

    /**
     * The test relies on getDeclaredFields returning these in declaration order and matches them
     * by index against TYPES and DEFAULTS, so adding or reordering a field must be mirrored in
     * both lists.
     */
    static class Row {
        @TableColumn(value = "flag", defaultValue = "1")
        boolean flag = true;
        @TableColumn(value = "small", defaultValue = "7")
        Byte small = 12;
        /**
         * Only the first character of "xyz" is kept as the default, which is why DEFAULTS holds
         * 'x'.
         */
        @TableColumn(value = "letter", defaultValue = "xyz")
        char letter = 'A';
        @TableColumn(value = "ratio", defaultValue = "0.5")
        double ratio = 1.25;
        @TableColumn(value = "weight", defaultValue = "2.5")
        Float weight = 3.5f;
        @TableColumn(value = "count", defaultValue = "3")
        int count = 42;
        @TableColumn(value = "total", defaultValue = "9000000000")
        Long total = 9_000_000_001L;
        @TableColumn(value = "rank", defaultValue = "-2")
        short rank = 300;
        @TableColumn(value = "name", defaultValue = "none")
        String name = "shop";
        /**
         * The blob column's default is expected to be null, whatever the annotation says.
         */
        @TableColumn(value = "blob", defaultValue = "ignored")
        byte[] blob = {1, 2, 3};
        @TableColumn(value = "created", defaultValue = "1000")
        Date created = new Date(1_600_000_000_000L);
        @TableColumn(value = "day", defaultValue = "2000")
        java.sql.Date day = new java.sql.Date(1_500_000_000_000L);
    }

    /**
     * One entry per Row field in declaration order; boolean, char, byte, short and both date types
     * are stored as INTEGER.
     */
    private static final List<ColumnDbType> TYPES = Arrays.asList(ColumnDbType.INTEGER,
            ColumnDbType.INTEGER, ColumnDbType.INTEGER, ColumnDbType.REAL, ColumnDbType.REAL,
            ColumnDbType.INTEGER, ColumnDbType.INTEGER, ColumnDbType.INTEGER, ColumnDbType.TEXT,
            ColumnDbType.BLOB, ColumnDbType.INTEGER, ColumnDbType.INTEGER);
    private static final List<Object> DEFAULTS = Arrays.asList(true, (byte) 7, 'x', 0.5, 2.5f, 3,
            9_000_000_000L, (short) -2, "none", null, new Date(1000), new java.sql.Date(2000));

    /**
     * Reads each column at the cursor index equal to its list index, which works because the
     * table's columns c0 to c11 were created in the same order.
     */
    private static Object[] readRow(Cursor cursor, List<TypedColumn<Object>> columns) {
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = columns.get(i).getColumnDbValue(cursor, i);
        }
        return values;
    }

    @Test
    public void columnsStoreReadAndDefaultEachSupportedType() throws Exception {
        Row row = new Row();
        Field[] fields = Row.class.getDeclaredFields();
        List<TypedColumn<Object>> columns = new ArrayList<>();
        StringBuilder create = new StringBuilder("CREATE TABLE t (");
        List<Object> stored = new ArrayList<>();
        List<Object> expected = new ArrayList<>();
        // Runs over the 12 Row fields, building the CREATE statement in step so that column ci
        // matches field i.
        for (int i = 0; i < 12; i++) {
            Field field = fields[i];
            assertTrue(TypedColumnFactory.isSupportTypedColumn(field.getType()));
            TypedColumn<Object> column = TypedColumnFactory.getTypedColumn(field);
            columns.add(column);
            assertEquals(field.getName(), TYPES.get(i), column.getColumnDbValueType());
            assertEquals(TYPES.get(i), TypedColumnFactory.getDbColumnType(field.getType()));
            assertEquals(field.getName(), DEFAULTS.get(i), column.getDefaultColumnDbValue());
            Object value = field.get(row);
            expected.add(value);
            stored.add(column.converte2ColumnDbValue(value));
            assertEquals(String.valueOf(stored.get(i)), String.valueOf(
                    TypedColumnFactory.getTypedValueConverter(field.getType()).convert(value)));
            create.append(i == 0 ? "" : ", ").append("c").append(i).append(' ').append(TYPES.get(i));
        }
        // True is stored as 1, 'A' as its code 65, and a Date as its epoch milliseconds.
        assertEquals(1, stored.get(0));
        assertEquals(65, stored.get(2));
        assertEquals(1_600_000_000_000L, stored.get(10));

        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(create.append(')').toString());
        db.execSQL("INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", stored.toArray());
        // The second row sets only c0 to NULL, so every column is NULL there, and the test expects
        // each column to read null rather than its default.
        db.execSQL("INSERT INTO t (c0) VALUES (NULL)");
        Cursor cursor = db.rawQuery("SELECT * FROM t", null);
        cursor.moveToFirst();
        Object[] read = readRow(cursor, columns);
        // Byte arrays need a content comparison, so the blob is checked on its own and then
        // replaced with the expected instance before the whole-row equality check.
        assertArrayEquals((byte[]) expected.get(9), (byte[]) read[9]);
        read[9] = expected.get(9);
        assertArrayEquals(expected.toArray(), read);
        // The java.sql.Date column must come back as that subclass and not as a plain Date, even
        // though both hold the same millis.
        assertEquals(java.sql.Date.class, read[11].getClass());

        cursor.moveToNext();
        assertArrayEquals(new Object[12], readRow(cursor, columns));
        cursor.close();
        db.close();
    }

    @Test
    public void booleanAndCharStorageRulesAndUnsupportedTypes() {
        BooleanColumn flag = new BooleanColumn();
        assertEquals(0, flag.convert(false));
        assertNull(flag.convert(null));
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // One row of literals: columns 0 to 3 hold 1, 2, 0 and 97.
        Cursor cursor = db.rawQuery("SELECT 1, 2, 0, 97", null);
        cursor.moveToFirst();
        // Only 1 reads as true; 2 reads as false like 0, so being non-zero alone does not make a
        // stored boolean true.
        assertTrue(flag.getColumnDbValue(cursor, 0));
        assertFalse(flag.getColumnDbValue(cursor, 1));
        assertFalse(flag.getColumnDbValue(cursor, 2));
        // 97 reads back as 'a', because chars are stored as their code.
        assertEquals(Character.valueOf('a'), new CharColumn().getColumnDbValue(cursor, 3));
        cursor.close();
        db.close();

        assertFalse(TypedColumnFactory.isSupportTypedColumn(Object.class));
        // An unsupported type still maps to TEXT when asked for its column type, even though
        // isSupportTypedColumn rejects it.
        assertEquals(ColumnDbType.TEXT, TypedColumnFactory.getDbColumnType(Object.class));
        // Timestamp is a java.util.Date subclass yet is rejected, so support is not granted to
        // every Date subclass.
        assertFalse(TypedColumnFactory.isSupportTypedColumn(java.sql.Timestamp.class));
    }
}
