package com.dralatix;

import android.content.ContentValues;

import com.dralatix.quickstart.activerecord.Database;

import org.robolectric.RuntimeEnvironment;

/** Puts the rows a test needs straight into the app's databases. */
public final class TestRows {

    private TestRows() {
    }

    /** Inserts one row given as column, value, column, value ...; returns its _id. */
    public static long insert(String dbFile, String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return Database.getInstance(RuntimeEnvironment.getApplication(), dbFile).insertOrThrow(table, null, values);
    }

    public static long conference(String table, String... columnsAndValues) {
        return insert("ConferenceDB.db", table, columnsAndValues);
    }

    public static long user(String table, String... columnsAndValues) {
        return insert("UserInfoDB.db", table, columnsAndValues);
    }
}
