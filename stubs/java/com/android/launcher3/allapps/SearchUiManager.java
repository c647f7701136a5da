/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.allapps;

/**
 * The search box of all apps: the view of the layout search_container_all_apps, which the app
 * supplies.
 */
public interface SearchUiManager {
    void initialize(AllAppsContainerView containerView);
}
