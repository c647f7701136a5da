/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;

import com.android.launcher3.util.ComponentKey;

/**
 * A launcher activity shown in all apps.
 */
public class AppInfo extends ItemInfoWithIcon {
    public ComponentName componentName;
    public Intent intent;

    public AppInfo() {
    }

    public AppInfo(LauncherActivityInfo info, Bitmap icon) {
        componentName = info.getComponentName();
        user = info.getUser();
        title = info.getLabel();
        iconBitmap = icon;
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ComponentKey toComponentKey() {
        return new ComponentKey(componentName, user);
    }
}
