/*
 * Suggests apps from recent usage. getPredictedApps takes the package names from
 * RecentAppsProvider, newest first, and turns each into its launch component through the package
 * manager. It then drops the components that shouldExclude rejects and trims the result to
 * maxCount. shouldExclude rejects disabled activities, activities hidden by CategoryUtils, and
 * activities whose resolved intent filter carries an action or category from excludedActions. When
 * PredictionPreference is off, an empty list comes back without any usage query.
 */
package solritec.shade.appprediction;

import solritec.shade.icons.filter.IgnoredIntents;
import solritec.shade.settings.PredictionPreference;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;

import com.android.launcher3.compat.LauncherAppsCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ruthless.shubh.category.CategoryUtils;

public final class AppPredictor extends RecentAppsProvider {
    /**
     * Holds both action and category strings, such as CATEGORY_LAUNCHER_APP. It is checked against
     * a filter's actions and its categories, so an entry of either kind can cause exclusion.
     */
    private static final Set<String> excludedActions;
    private final Context context;
    private final LauncherAppsCompat launcherApps;
    private final int maxCount;

    static {
        Set<String> actions = new HashSet<>();
        actions.add(Settings.ACTION_SETTINGS);
        actions.add(Intent.CATEGORY_LAUNCHER_APP);
        actions.addAll(Arrays.asList(IgnoredIntents.ignoredActions));
        excludedActions = Collections.unmodifiableSet(actions);
    }


    public AppPredictor(Context context, int maxCount) {
        super(context);
        this.context = context;
        launcherApps = LauncherAppsCompat.getInstance(context);
        this.maxCount = maxCount;
    }

    /**
     * Resolves the activities of the component's package and looks for the one whose class name
     * matches. The app is excluded if that activity's filter declares an excluded action or
     * category. A component with no matching resolved activity is also excluded.
     */
    private boolean shouldExclude(ComponentName app) {
        UserHandle user = Process.myUserHandle();

        if (!launcherApps.isActivityEnabledForProfile(app, user)) {
            return true;
        }
        if (CategoryUtils.isHidden(context, app, user)) {
            return true;
        }
        Intent intent = (new Intent()).setPackage(app.getPackageName());
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo info : apps) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo == null) {
                continue;
            }
            if (app.getClassName().equals(activityInfo.name)) {
                IntentFilter filter = info.filter;
                for (int i = 0; i < filter.countActions(); i++) {
                    if (excludedActions.contains(filter.getAction(i))) {
                        return true;
                    }
                }
                for (int i = 0; i < filter.countCategories(); i++) {
                    if (excludedActions.contains(filter.getCategory(i))) {
                        return true;
                    }
                }
                return false;
            }
        }
        // No resolved activity had this component's class name, so the app cannot be checked and
        // is left out.
        return true;
    }

    public final List<ComponentName> getPredictedApps() {
        if (!PredictionPreference.isEnabled(context)) {
            return Collections.emptyList();
        }
        List<ComponentName> apps = new ArrayList<>();
        // The order of the recent package names, newest first, carries through to the returned
        // list.
        for (String packageName : super.getRecentPackageNames()) {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // Packages without a launch intent, such as background-only packages, are skipped.
            if (intent != null) {
                apps.add(intent.getComponent());
            }
        }
        // Removing from the end keeps the indices of the items not yet visited stable.
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (shouldExclude(apps.get(i))) {
                apps.remove(i);
            }
        }
        // Trimming skips at most the two newest apps. With 10 apps and maxCount 4, offset = min(6,
        // 2) = 2 and items 2 to 5 are returned. With 5 apps it is min(1, 2) = 1 and items 1 to 4
        // are returned. The result is a subList view backed by apps.
        if (apps.size() > maxCount) {
            int offset = Math.min(apps.size() - maxCount, 2);
            apps = apps.subList(offset, offset + maxCount);
        }
        return apps;
    }
}
