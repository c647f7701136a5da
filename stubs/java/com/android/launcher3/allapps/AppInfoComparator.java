/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.os.Process;

import com.android.launcher3.AppInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * All-apps order: by title as the locale sorts it, then by component, the current user first.
 */
public class AppInfoComparator implements Comparator<AppInfo> {
    private final Collator mCollator = Collator.getInstance();

    public AppInfoComparator(Context context) {
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int result = mCollator.compare(a.title.toString(), b.title.toString());
        if (result == 0) {
            result = a.componentName.compareTo(b.componentName);
        }
        if (result == 0) {
            result = Boolean.compare(!Process.myUserHandle().equals(a.user),
                    !Process.myUserHandle().equals(b.user));
        }
        return result;
    }
}
