/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.allapps.search;

import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.AppInfo;
import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the apps whose title has a word starting with the query; results are delivered on the
 * main thread.
 */
public class DefaultAppSearchAlgorithm {
    protected final List<AppInfo> mApps;
    protected final Handler mResultHandler;
    private final StringMatcher mMatcher = new StringMatcher();

    public DefaultAppSearchAlgorithm(List<AppInfo> apps) {
        mApps = apps;
        mResultHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * With interruptActiveRequests, results not yet delivered are dropped.
     */
    public void cancel(boolean interruptActiveRequests) {
        if (interruptActiveRequests) {
            mResultHandler.removeCallbacksAndMessages(null);
        }
    }

    public void doSearch(String query, AllAppsSearchBarController.Callbacks callback) {
        ArrayList<ComponentKey> result = new ArrayList<>();
        for (AppInfo app : mApps) {
            if (matches(app, query)) {
                result.add(app.toComponentKey());
            }
        }
        mResultHandler.post(() -> callback.onSearchResult(query, result));
    }

    public boolean matches(AppInfo info, String query) {
        return mMatcher.matches(query, info.title.toString());
    }

    public static class StringMatcher {

        /**
         * True when a word of the target starts with the query, ignoring case.
         */
        public boolean matches(String query, String target) {
            String q = query.toLowerCase();
            String t = target.toLowerCase();
            for (int i = 0; i + q.length() <= t.length(); i++) {
                // Words start only after a non-letter, non-digit; the real matcher also breaks at
                // a lower-to-upper case change.
                if ((i == 0 || !Character.isLetterOrDigit(t.charAt(i - 1))) && t.startsWith(q, i)) {
                    return true;
                }
            }
            return false;
        }
    }
}
