/*
 * Lists the four SQLite storage classes a column type can report.
 */
package me.ele.omniknight.db.column;

/**
 * The SQLite type a column is stored as.
 */
public enum ColumnDbType {
    TEXT, INTEGER, REAL, BLOB
}
