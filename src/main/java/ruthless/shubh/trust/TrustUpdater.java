/*
 * Applies one AppEntry's protection flag to the trust_apps table, or calls database.reset, off the
 * main thread, and then tells an UpdateListener it has finished. The TrustAction fixed in the
 * constructor picks the branch. doInBackground passes the entries to updateTrust, and
 * onPostExecute calls onFinished whatever the result.
 */
package ruthless.shubh.trust;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import ruthless.shubh.trust.AppEntry.TrustAction;

public final class TrustUpdater extends AsyncTask<AppEntry, Void, Boolean> {

    private DatabaseHelper database;
    private UpdateListener callback;
    private TrustAction action;

    public TrustUpdater(DatabaseHelper database, UpdateListener callback, TrustAction action) {
        this.database = database;
        this.callback = callback;
        this.action = action;
    }

    private Boolean updateTrust(AppEntry... params) {
        // With no entry it returns false before the switch, so even RESET does nothing.
        if (params.length <= 0) {
            return false;
        }
        // Only the first entry is used; any others are ignored.
        AppEntry app = params[0];
        String packageName = app.packageName;

        SQLiteDatabase db;

        switch (action) {
            case PROTECT:
                if (app.protectedApp) {
                    // Writes only when the stored state differs from the wanted one.
                    if (!database.isProtected(packageName)) {
                        db = database.getWritableDatabase();
                        db.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("pkgname", packageName);
                            values.put("protected", 1);
                            // Tries an update first; if no row matched, for example because the
                            // package has no row yet and the count is 0, a new row is inserted.
                            if (db.update("trust_apps", values, "pkgname = ?", new String[]{packageName}) != 1) {
                                db.insertOrThrow("trust_apps", null, values);
                            }
                            // If update or insert throws, this line is skipped and endTransaction
                            // rolls the change back; the method still returns true.
                            db.setTransactionSuccessful();
                        } catch (Exception e) {// silent
                        } finally {
                            db.endTransaction();
                        }
                    }
                } else {
                    if (database.isProtected(packageName)) {
                        db = database.getWritableDatabase();
                        db.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            // Only the flag is cleared; the package's row stays in the table.
                            values.put("protected", 0);
                            db.update("trust_apps", values, "pkgname = ?", new String[]{packageName});
                            db.setTransactionSuccessful();
                        } catch (Exception e) {//silent
                        } finally {
                            db.endTransaction();
                        }
                    }
                }
                break;
            case RESET:
                // database.reset runs regardless of the entry's fields.
                database.reset();
                break;
        }

        return true;
    }

    @Override
    protected final Boolean doInBackground(AppEntry[] params) {
        return updateTrust(params);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        callback.onFinished();
    }

    public interface UpdateListener {

        void onFinished();
    }
}
