/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.content.Context;

/**
 * The process-wide model and icon cache, kept for one application context.
 */
public class LauncherAppState {
    private static LauncherAppState sInstance;

    private final Context mContext;
    public final IconCache mIconCache;
    public final LauncherModel mModel;

    private LauncherAppState(Context context) {
        mContext = context;
        mIconCache = new IconCache(context);
        mModel = new LauncherModel(context, mIconCache);
    }

    /**
     * A new application context (a new process, or a new test) gets a new instance.
     */
    public static synchronized LauncherAppState getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Replaced per application context, unlike the real process-wide singleton.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LauncherAppState(app);
        }
        return sInstance;
    }
}
