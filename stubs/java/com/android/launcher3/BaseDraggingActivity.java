/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

/**
 * An activity that starts apps from its views.
 */
public abstract class BaseDraggingActivity extends Activity {

    public abstract ActivityOptions getActivityLaunchOptions(View v);

    /**
     * Starts the item's app from the view with the launch options of getActivityLaunchOptions.
     */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        ActivityOptions options = getActivityLaunchOptions(v);
        Bundle optsBundle = options == null ? null : options.toBundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setSourceBounds(Launcher.getViewBounds(v));
        try {
            if (item.user.equals(Process.myUserHandle())) {
                startActivity(intent, optsBundle);
            } else {
                getSystemService(LauncherApps.class).startMainActivity(intent.getComponent(), item.user,
                        intent.getSourceBounds(), optsBundle);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
