/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.allapps.search;

import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;

public class AllAppsSearchBarController {

    /**
     * Receives the results of a search.
     */
    public interface Callbacks {
        void onSearchResult(String query, ArrayList<ComponentKey> apps);
    }
}
