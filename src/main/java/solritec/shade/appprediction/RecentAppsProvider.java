/*
 * Reads usage statistics for the past year and returns up to 30 distinct package names, most
 * recently used first. AppPredictor extends this class and also uses its packageManager field to
 * resolve launch intents.
 */
package solritec.shade.appprediction;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

class RecentAppsProvider {
    final PackageManager packageManager;
    private final UsageStatsManager usageStatsManager;

    @SuppressLint("WrongConstant")
    RecentAppsProvider(Context context) {
        packageManager = context.getPackageManager();
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    private List<UsageStats> getRecentUsageStats() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);
        List<UsageStats> stats = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_YEARLY,
                cal.getTimeInMillis(), System.currentTimeMillis());

        // Last-used times are stored negated, so the TreeMap's ascending order yields the newest
        // first. Two entries with the same timestamp share a key, and the later one replaces the
        // earlier.
        SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
        for (UsageStats usageStats : stats) {
            mySortedMap.put(-usageStats.getLastTimeUsed(), usageStats);
        }
        Set<String> names = new HashSet<>();
        List<UsageStats> filteredStats = new ArrayList<>();
        for (UsageStats usageStats : mySortedMap.values()) {
            // Stops once 30 distinct packages have been collected.
            if (filteredStats.size() == 30) {
                break;
            }
            String name = usageStats.getPackageName();
            // The yearly query can return several entries for one package. Only the first, newest
            // one is kept.
            if (!names.contains(name)) {
                names.add(name);
                filteredStats.add(usageStats);
            }
        }
        return filteredStats;
    }

    final List<String> getRecentPackageNames() {
        List<String> names = new ArrayList<>();
        for (UsageStats stat : getRecentUsageStats()) {
            names.add(stat.getPackageName());
        }
        return names;
    }
}
