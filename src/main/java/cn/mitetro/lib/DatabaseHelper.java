/*
 * Keeps the creation SQL and table name for the SQLiteOpenHelper callbacks, at schema version 1
 * with no cursor factory.
 */
package cn.mitetro.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the named database, creating its table with createSql; an upgrade drops and recreates it.
 */
final class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Must create the table named by table, or onUpgrade drops a different one.
     */
    private final String createSql;
    private final String table;

    DatabaseHelper(Context context, String dbName, String createSql, String table)
    {
        super(context, dbName, null, 1);
        this.createSql = createSql;
        this.table = table;
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        db.execSQL(createSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // All stored rows are lost; IF EXISTS avoids an error when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }
}
