/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

/**
 * The screens the launcher can show: the home screen and all apps.
 */
public final class LauncherState {
    public static final LauncherState NORMAL = new LauncherState("NORMAL");
    public static final LauncherState ALL_APPS = new LauncherState("ALL_APPS");

    private final String mName;

    private LauncherState(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
