/*
 * Records the schema version passed to the constructor in its public version field.
 */
package com.tuya.smart.common.light;

import android.database.sqlite.SQLiteDatabase;

public class DbSchemaHolder {

    public DbSchemaHolder(SQLiteDatabase database, int version, int default_keep_day) {
        this.version = version;
    }

    public void createSchema() {

    }

    public int version;

}
