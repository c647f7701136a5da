/*
 * Checks the suggestion row at the top of all apps. Nine packages get usage stats with falling
 * last-used times, and four of them are made ineligible: an action filter, a disabled activity, no
 * install, and hidden. With two columns the row must show C and D, then nothing once predictions
 * are turned off. The helper reopens all apps from the home state and reads the row's text views.
 */
package solritec.shade.appprediction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.ComponentKey;
import com.google.common.collect.Multimap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ruthless.shubh.category.CategoryUtils;
import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;

@RunWith(RobolectricTestRunner.class)
public class AppPredictorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Goes to the normal state first so each call makes a fresh transition into all apps, then
     * drains pending work before reading child 1 as the suggestion row.
     */
    private List<String> suggestionsOnOpeningAllApps(ShadeLauncher launcher) {
        launcher.getStateManager().goToState(LauncherState.NORMAL, true);
        launcher.getStateManager().goToState(LauncherState.ALL_APPS, true);
        SampleApps.idle();
        ViewGroup row = (ViewGroup) launcher.mAppsView.getChildAt(1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void allAppsSuggestsRecentLaunchableAppsSkippingUpToTwoOfTheNewest() {
        // Most recent first: an excluded action, a disabled activity, an uninstalled package, a
        // hidden app, then five apps for a row of two.
        String[] used = {"wallpaper", "disabled", "removed", "hidden", "a", "b", "c", "d", "e"};
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        for (int i = 0; i < used.length; i++) {
            String pkg = "com.example." + used[i];
            // The removed package still gets usage stats but is never installed, so the stats name
            // a package with no app.
            if (!used[i].equals("removed")) {
                SampleApps.install(pkg, used[i].toUpperCase());
            }
            // Last-used times fall from 100 for wallpaper to 92 for e, so the array order is the
            // recency order; the first and last timestamps make the bucket wide enough to overlap
            // any query range.
            usage.addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder
                    .newBuilder().setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                    .setLastTimeUsed(100 - i).build());
        }
        ComponentName wallpaper = new ComponentName("com.example.wallpaper", "com.example.wallpaper.MainActivity");
        // Adding ACTION_SET_WALLPAPER to the wallpaper app's activity filter is what makes it the
        // excluded action.
        shadowOf(context.getPackageManager()).getIntentFiltersForActivity(wallpaper).get(0)
                .addAction(Intent.ACTION_SET_WALLPAPER);
        ((Multimap<?, ?>) ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "enabledActivities"))
                .remove(Process.myUserHandle(), new ComponentName("com.example.disabled",
                        "com.example.disabled.MainActivity"));
        CategoryUtils.setHidden(context, new ComponentKey(new ComponentName("com.example.hidden",
                "com.example.hidden.MainActivity"), Process.myUserHandle()), true);
        // A two-column all-apps grid makes the suggestion row two slots wide; commit() writes it
        // before the launcher starts.
        Utilities.getPrefs(context).edit().putInt("pref_allapps_column_seekbar", 2).commit();

        ShadeLauncher launcher = SampleApps.startLauncher();

        // Eligible apps in recency order are A, B, C, D, E; the expected row skips A and B, the
        // two newest, and fills the two slots with C and D.
        assertEquals(List.of("C", "D"), suggestionsOnOpeningAllApps(launcher));
        // With predictions off, the same reopen must yield an empty row.
        Utilities.getPrefs(context).edit().putBoolean("pref_show_predictions", false).commit();
        assertEquals(List.of(), suggestionsOnOpeningAllApps(launcher));
    }
}
