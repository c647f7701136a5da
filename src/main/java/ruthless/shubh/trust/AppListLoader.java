/*
 * Builds a list of launcher entries off the main thread, each marked with its protection state
 * from DatabaseHelper, and reports progress and then the sorted list to a LoadListener.
 * doInBackground runs loadApps, whose publishProgress calls arrive at onProgressUpdate, and
 * onPostExecute hands the finished list to onLoaded.
 */
package ruthless.shubh.trust;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppListLoader extends AsyncTask<Void, Integer, List<AppEntry>> {

    private DatabaseHelper database;
    private PackageManager packageManager;
    private LoadListener callback;

    public AppListLoader(DatabaseHelper database, PackageManager packageManager, LoadListener callback) {
        this.database = database;
        this.packageManager = packageManager;
        this.callback = callback;
    }

    private static int compareByLabel(AppEntry lhs, AppEntry rhs) {
        return lhs.label.compareTo(rhs.label);
    }

    private List<AppEntry> loadApps() {
        List<AppEntry> installedApps = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Produces one entry per launcher activity, so a package with two launcher activities is
        // listed twice.
        List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        int appCount = availableActivities.size();
        for (int j = 0; j < appCount; j++) {
            ResolveInfo ri = availableActivities.get(j);
            try {
                String candidate = ri.activityInfo.packageName;
                // If this throws NameNotFoundException, the entry is skipped and no progress is
                // published for it.
                ApplicationInfo app = packageManager.getApplicationInfo(candidate, PackageManager.GET_META_DATA);
                String appName = packageManager.getApplicationLabel(app).toString();
                Drawable appIcon = ri.loadIcon(packageManager);
                boolean isProtected = database.isProtected(candidate);
                installedApps.add(new AppEntry(candidate, appIcon, appName, isProtected));
                // Reports the percentage of activities visited before this one: with 4 activities
                // it publishes 0, 25, 50 and 75.
                publishProgress(Math.round(j * 100.0f / appCount));
            } catch (PackageManager.NameNotFoundException e) {
                // silent
            }
        }

        // String.compareTo orders by character code, so uppercase labels sort before lowercase
        // ones, e.g. "Zoom" before "apple".
        Collections.sort(installedApps, (lhs, rhs) -> compareByLabel(lhs, rhs));
        return installedApps;
    }

    @Override
    protected final List<AppEntry> doInBackground(Void... params) {
        return loadApps();
    }

    @Override
    protected final void onPostExecute(List<AppEntry> result) {
        callback.onLoaded(result);
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        // Guards against an empty varargs array.
        if (values.length > 0) {
            callback.reportProgress(values[0]);
        }
    }

    public interface LoadListener {

        void onLoaded(List<AppEntry> apps);

        void reportProgress(int percentComplete);
    }
}
