/*
 * Searches the app drawer by name while also recognising special keywords. A hidden-apps keyword,
 * either built-in or set by the user, switches the shared hidden flag on, and a category name
 * lists the apps in that category. All keywords are loaded and lowercased once at construction.
 * doSearch decides the hidden flag and whether the query names a category, filterApps scans the
 * store's current apps and sorts the matches, and the keys are posted back through the result
 * handler. A forced cancel while All Apps is shown clears the hidden flag again.
 */
package solritec.shade.hidden;

import android.content.Context;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.allapps.AllAppsStore;
import com.android.launcher3.allapps.AppInfoComparator;
import com.android.launcher3.allapps.search.AllAppsSearchBarController;
import com.android.launcher3.allapps.search.DefaultAppSearchAlgorithm;
import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ruthless.shubh.RuthlessPrefs;
import ruthless.shubh.category.CategoryUtils;

import shubh.ruthless.R;

public final class HiddenAppsSearchAlgorithm extends DefaultAppSearchAlgorithm {

    private final Context context;
    private final AllAppsStore appsStore;
    private final AppInfoComparator comparator;

    private final String customKeyword;
    private final String hiddenGlobalQuery;
    private final String hiddenQuery;
    private final String mediaQuery;
    private final String socialQuery;
    private final String utilityQuery;
    private final String travelQuery;
    private final String favoritesQuery;
    private final String gameQuery;

    public HiddenAppsSearchAlgorithm(Context context, AllAppsStore appsStore) {
        super(Collections.emptyList());

        this.context = context;
        this.comparator = new AppInfoComparator(context);
        this.appsStore = appsStore; // The provided apps list is empty so provide apps manually.

        // Lowercased once here so every comparison against a lowercased query is case-insensitive.
        hiddenGlobalQuery = context.getString(R.string.search_hidden_global).toLowerCase();
        hiddenQuery = context.getString(R.string.search_hidden).toLowerCase();

        mediaQuery = context.getString(R.string.category_media).toLowerCase();
        socialQuery = context.getString(R.string.category_social).toLowerCase();
        utilityQuery = context.getString(R.string.category_utility).toLowerCase();
        travelQuery = context.getString(R.string.category_travel).toLowerCase();
        favoritesQuery = context.getString(R.string.category_favorites).toLowerCase();
        gameQuery = context.getString(R.string.category_game).toLowerCase();

        // May be null; it is read once, so a changed preference takes effect only in a new
        // instance.
        customKeyword = RuthlessPrefs.getHiddenSearchKeyword(context);
    }

    /**
     * Lowercases the query and picks one branch by comparing it to the category names. Each branch
     * keeps an app whose name matches, or, when hidden is true, an app in that category or, in the
     * default branch, an app marked hidden. For example, a plain name query with hidden false
     * returns only name matches, while a hidden keyword with hidden true returns name matches plus
     * every hidden app.
     */
    private ArrayList<ComponentKey> filterApps(String query, boolean hidden) {
        query = query.toLowerCase();
        final List<AppInfo> result = new ArrayList<>();

        // The query is lowercased but not trimmed here; doSearch reaches these category branches
        // only through its category call, which always passes hidden true.
        if (query.equals(mediaQuery)) {
            for (AppInfo app : appsStore.getApps()) {
                if (matches(app, query)
                        || hidden && CategoryUtils.isMedia(context, app.componentName, app.user)) {
                    result.add(app);
                }
            }
        } else if (query.equals(socialQuery)) {
            for (AppInfo app : appsStore.getApps()) {
                if (matches(app, query)
                        || hidden && CategoryUtils.isSocial(context, app.componentName, app.user)) {
                    result.add(app);
                }
            }
        } else if (query.equals(utilityQuery)) {
            for (AppInfo app : appsStore.getApps()) {
                if (matches(app, query)
                        || hidden && CategoryUtils.isUtility(context, app.componentName, app.user)) {
                    result.add(app);
                }
            }
        } else if (query.equals(travelQuery)) {
            for (AppInfo app : appsStore.getApps()) {
                if (matches(app, query)
                        || hidden && CategoryUtils.isTravel(context, app.componentName, app.user)) {
                    result.add(app);
                }
            }
        } else if (query.equals(favoritesQuery)) {
            for (AppInfo app : appsStore.getApps()) {
                if (matches(app, query)
                        || hidden && CategoryUtils.isFavorite(context, app.componentName, app.user)) {
                    result.add(app);
                }
            }
        } else if (query.equals(gameQuery)) {
            for (AppInfo app : appsStore.getApps()) {
                if (matches(app, query)
                        || hidden && CategoryUtils.isGame(context, app.componentName, app.user)) {
                    result.add(app);
                }
            }
        } else {
            for (AppInfo app : appsStore.getApps()) {
                if (matches(app, query)
                        || hidden && CategoryUtils.isHidden(context, app.componentName, app.user)) {
                    result.add(app);
                }
            }
        }

        // Sorting happens on the AppInfo objects, before they are turned into keys, so the key
        // list keeps the comparator's order.
        Collections.sort(result, comparator);

        ArrayList<ComponentKey> keys = new ArrayList<>();
        for (AppInfo info : result) {
            keys.add(info.toComponentKey());
        }
        return keys;
    }

    private static void deliverResult(AllAppsSearchBarController.Callbacks callbacks,
                                      String query, ArrayList result) {
        callbacks.onSearchResult(query, result);
    }

    @Override
    public final void cancel(boolean force) {
        super.cancel(force);

        // Only a forced cancel, and only while the launcher is in the ALL_APPS state, clears the
        // shared hidden flag.
        if (force) {
            Launcher launcher = Launcher.getLauncher(context);
            boolean allAppsVisible = launcher.getStateManager().getState() == LauncherState.ALL_APPS;
            if (allAppsVisible) {
                HiddenAppsManager.getInstance(context).setHidden(false);
            }
        }
    }

    @Override
    public final void doSearch(String query, AllAppsSearchBarController.Callbacks callbacks) {
        // Trimmed and lowercased for keyword checks and category filtering. The raw query is
        // still passed to name filtering and echoed with the result.
        String normalized = query.trim().toLowerCase();

        boolean hidden;
        // When a custom keyword exists and is enabled, it alone switches the flag on and the
        // built-in words are ignored. Otherwise any of the three matches, and equals(null) is
        // simply false.
        if (customKeyword != null && RuthlessPrefs.isSearchKeywordEnabled(context)) {
            hidden = normalized.equals(customKeyword);
        } else {
            hidden = normalized.equals(hiddenGlobalQuery) || normalized.equals(hiddenQuery)
                    || normalized.equals(customKeyword);
        }
        // Set on every search, so any query that is not a keyword switches the flag back off.
        HiddenAppsManager.getInstance(context).setHidden(hidden);

        // These checks match the category names tested in filterApps, so a true result always
        // lands in a category branch there.
        boolean isCategory = false;
        if (normalized.equals(mediaQuery)) {
            isCategory = true;
        } else if (normalized.equals(socialQuery)) {
            isCategory = true;
        } else if (normalized.equals(utilityQuery)) {
            isCategory = true;
        } else if (normalized.equals(travelQuery)) {
            isCategory = true;
        } else if (normalized.equals(favoritesQuery)) {
            isCategory = true;
        } else if (normalized.equals(gameQuery)) {
            isCategory = true;
        }

        // Category searches always pass hidden true, so category membership counts even without a
        // keyword. Other searches pass the untrimmed query and the keyword result.
        ArrayList result = isCategory
                ? filterApps(normalized, true)
                : filterApps(query, hidden);

        // Delivered on the result handler with the query exactly as typed, not the normalized
        // form.
        mResultHandler.post(() -> deliverResult(callbacks, query, result));
    }
}
