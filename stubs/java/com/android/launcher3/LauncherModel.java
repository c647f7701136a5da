/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.util.Executors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the launcher activities of every profile on the model thread and binds them on the main
 * thread. The workspace lives in the database launcher.db.
 */
public class LauncherModel {
    public interface Callbacks {
        void bindAllApplications(ArrayList<AppInfo> apps);
    }

    private final Context mContext;
    private final IconCache mIconCache;
    private WeakReference<Callbacks> mCallbacks = new WeakReference<>(null);

    LauncherModel(Context context, IconCache iconCache) {
        mContext = context;
        mIconCache = iconCache;
    }

    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
    }

    public void forceReload() {
        Executors.MODEL_EXECUTOR.execute(this::loadAndBind);
    }

    /**
     * Drops the package's cached icons, then reloads.
     */
    public void onPackageChanged(String packageName, UserHandle user) {
        mIconCache.removeIconsForPackage(packageName, user);
        forceReload();
    }

    /**
     * Only all apps is loaded; the workspace table is created but never read, while the real
     * loader also binds workspace items.
     */
    private void loadAndBind() {
        // Created when missing (first start, or deleted); every reload need not open it.
        if (!mContext.getDatabasePath("launcher.db").exists()) {
            new WorkspaceDatabase(mContext).getWritableDatabase().close();
        }
        ArrayList<AppInfo> apps = new ArrayList<>();
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(mContext);
        for (UserHandle user : mContext.getSystemService(UserManager.class).getUserProfiles()) {
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                apps.add(new AppInfo(info, mIconCache.getIcon(info)));
            }
        }
        Executors.MAIN_EXECUTOR.execute(() -> {
            Callbacks callbacks = mCallbacks.get();
            if (callbacks != null) {
                callbacks.bindAllApplications(apps);
            }
        });
    }

    /**
     * The workspace table; this home screen keeps no items of its own in it yet.
     */
    private static final class WorkspaceDatabase extends SQLiteOpenHelper {
        WorkspaceDatabase(Context context) {
            super(context, "launcher.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                    + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
