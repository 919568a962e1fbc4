/*
 * Supplies one shared SchemaManager.Migration whose upgrade step hands the database straight to
 * SchemaManager.bppdpdq; callers reach it through INSTANCE or getInstance.
 */
package com.tuya.smart.common.light;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;

public final class DatabaseMigration implements SchemaManager.Migration {

    public static final DatabaseMigration INSTANCE = new DatabaseMigration();

    public static SchemaManager.Migration getInstance() {
        return INSTANCE;
    }

    @Override
    public void upgrade(SQLiteDatabase sqLiteDatabase) {
        SchemaManager.bppdpdq(sqLiteDatabase);
    }
}
