/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.compat;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed widget providers of the current user.
 */
public class AppWidgetManagerCompat {
    private final AppWidgetManager mAppWidgetManager;

    private AppWidgetManagerCompat(Context context) {
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    public static AppWidgetManagerCompat getInstance(Context context) {
        return new AppWidgetManagerCompat(context);
    }

    /**
     * A null package name lists the providers of every package.
     */
    public List<AppWidgetProviderInfo> getAllProviders(String packageName) {
        List<AppWidgetProviderInfo> providers = new ArrayList<>();
        // Current user only; the real class also lists other profiles' providers.
        for (AppWidgetProviderInfo info : mAppWidgetManager.getInstalledProviders()) {
            if (packageName == null || packageName.equals(info.provider.getPackageName())) {
                providers.add(info);
            }
        }
        return providers;
    }
}
