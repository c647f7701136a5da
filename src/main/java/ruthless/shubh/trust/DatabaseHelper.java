/*
 * Keeps one protected flag per package in a single SQLite table. isProtected reads a package's
 * flag and reset empties the table. Any version upgrade drops the table and creates it again.
 */
package ruthless.shubh.trust;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The protected-apps table: one row per package with its protected flag (1 or 0).
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "trust_apps_db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "trust_apps";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pkgname is the primary key, so a package has at most one row.
        db.execSQL("CREATE TABLE " + TABLE
                + " (pkgname TEXT PRIMARY KEY NOT NULL, protected INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored flag is lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * A package without a row counts as not protected.
     */
    public boolean isProtected(String packageName) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"protected"},
                "pkgname = ?", new String[]{packageName}, null, null, null)) {
            // With no row, moveToFirst is false; any nonzero value counts as protected. The cursor
            // is closed by try-with-resources.
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        }
    }

    public void reset() {
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
