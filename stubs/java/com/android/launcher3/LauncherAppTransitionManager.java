/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.app.ActivityOptions;
import android.view.View;

/**
 * Launch animations of apps started from the launcher: a scale-up from the touched view.
 */
public class LauncherAppTransitionManager {

    public LauncherAppTransitionManager() {
    }

    public boolean supportsAdaptiveIconAnimation() {
        return false;
    }

    public ActivityOptions getActivityLaunchOptions(Launcher launcher, View v) {
        return ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
    }
}
