/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.allapps;

import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;
import java.util.List;

/**
 * All apps: the app's search box, a row of suggested apps and the grid of apps, sorted, or the
 * search results in their order.
 */
public class AllAppsContainerView extends LinearLayout {
    private final Launcher mLauncher;
    private final AllAppsStore mAppsStore = new AllAppsStore();
    private final View mSearchContainer;
    private final GridLayout mPredictionRow;
    private final GridLayout mAppsGrid;
    private List<ComponentKey> mSearchResults;
    private List<ComponentKey> mPredictedApps = new ArrayList<>();
    private int mNumColumns = 5;
    private int mIconSizePercent = 100;

    public AllAppsContainerView(Launcher launcher) {
        super(launcher);
        mLauncher = launcher;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        mSearchContainer = launcher.getLayoutInflater().inflate(R.layout.search_container_all_apps, this, false);
        addView(mSearchContainer);
        mPredictionRow = new GridLayout(launcher);
        addView(mPredictionRow);
        mAppsGrid = new GridLayout(launcher);
        ScrollView scrollView = new ScrollView(launcher);
        scrollView.addView(mAppsGrid);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mAppsStore.addUpdateListener(this::rebuild);
        ((SearchUiManager) mSearchContainer).initialize(this);
    }

    public View getSearchView() {
        return mSearchContainer;
    }

    public AllAppsStore getAppsStore() {
        return mAppsStore;
    }

    /**
     * Shows only these apps, in this order; null shows every app again.
     */
    public void setSearchResults(List<ComponentKey> results) {
        mSearchResults = results;
        rebuild();
    }

    public void setPredictedApps(List<ComponentKey> apps) {
        mPredictedApps = apps;
        rebuild();
    }

    public void setGrid(int numColumns, int iconSizePercent) {
        mNumColumns = Math.max(1, numColumns);
        mIconSizePercent = iconSizePercent;
    }

    private void rebuild() {
        List<AppInfo> apps = new ArrayList<>();
        if (mSearchResults == null) {
            apps.addAll(mAppsStore.getApps());
            apps.sort(new AppInfoComparator(getContext()));
        } else {
            addApps(mSearchResults, apps);
        }
        fill(mAppsGrid, apps);
        List<AppInfo> predicted = new ArrayList<>();
        if (mSearchResults == null) {
            addApps(mPredictedApps, predicted);
        }
        fill(mPredictionRow, predicted);
    }

    private void addApps(List<ComponentKey> keys, List<AppInfo> out) {
        for (ComponentKey key : keys) {
            AppInfo app = mAppsStore.getApp(key);
            if (app != null) {
                out.add(app);
            }
        }
    }

    /**
     * Each rebuild here makes a new view for every app inside a plain ScrollView, unlike
     * Launcher3, whose all-apps list is a RecyclerView that binds icons only as they come into
     * view.
     */
    private void fill(GridLayout grid, List<AppInfo> apps) {
        grid.removeAllViews();
        grid.setColumnCount(mNumColumns);
        int iconSize = Math.round(48 * getResources().getDisplayMetrics().density * mIconSizePercent / 100f);
        int width = getResources().getDisplayMetrics().widthPixels / mNumColumns;
        for (AppInfo app : apps) {
            BubbleTextView icon = new BubbleTextView(getContext());
            icon.applyFromApplicationInfo(app, iconSize);
            icon.setTextColor(Color.WHITE);
            icon.setOnClickListener(v -> mLauncher.startActivitySafely(v, app.getIntent(), app));
            // A long press in this stub only opens the shortcuts, whereas in Launcher3 it also
            // starts dragging the icon toward the home screen.
            icon.setOnLongClickListener(v -> mLauncher.showShortcuts(v, app));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = width;
            grid.addView(icon, lp);
        }
    }
}
