/*
 * Tests the gesture settings screen and its two pickers. choose taps a gesture preference, picks
 * an entry from its list dialog by index and returns the picker it started for result. open builds
 * a picker and waits for its progress bar to hide. relaunch resumes the settings screen, which
 * restarts itself, and returns the new instance. Picks are stored in the default preferences as
 * "app_" plus a package or "act_" plus an intent URI, and summary reads what the screen shows for
 * them.
 */
package ruthless.shubh.preferencescreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.preference.PreferenceFragment;

import com.android.launcher3.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ruthless.shubh.appList.ActivitiesList;
import ruthless.shubh.appList.AppsInstalledList;
import shubh.ruthless.R;
import solritec.shade.SampleApps;

@RunWith(RobolectricTestRunner.class)
public class GesturesPreferenceTest {
    private final SharedPreferences prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        SampleApps.install("com.example.mail", "Mail");
        SampleApps.install("com.example.maps", "Maps", new IntentFilter("com.example.maps.NAVIGATE"));
        // Maps gets a second activity, Extra0, labelled Navigate, for the activity picker to
        // offer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.example.maps", "com.example.maps.Extra0")).nonLocalizedLabel = "Navigate";
    }

    /** Starts the picker and waits for its list to load. */
    private static <T extends Activity> T open(Class<T> picker, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(picker, intent).setup().get();
        View progress = activity.findViewById(R.id.installed_apps_progress_bar);
        // Waits at most 500 rounds of 10 ms sleep plus a looper idle, and returns even if the list
        // is still loading.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static CharSequence summary(Activity screen, String key) {
        // Idling first lets pending summary updates reach the preference.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(key).getSummary();
    }

    /** Taps the entry at index in the gesture's list; returns the picker started. */
    private static ShadowActivity.IntentForResult choose(ActivityController<GesturesPreference> screen,
                                                         String key, int index) {
        ((PreferenceFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
        // The pause stands for leaving the screen; the resume in relaunch then makes it restart
        // itself.
        screen.pause();
        return shadowOf(screen.get()).getNextStartedActivityForResult();
    }

    /** Back on the gesture screen, it relaunches itself. */
    private static Activity relaunch(ActivityController<GesturesPreference> screen) {
        screen.resume();
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(GesturesPreference.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GesturesPreference.class, intent).setup().get();
    }

    @Test
    public void appPickerStoresTheTappedApp() throws Exception {
        ActivityController<GesturesPreference> screen = Robolectric.buildActivity(GesturesPreference.class).setup();
        // In the double-tap list, index 17 starts the app picker and index 18 starts the activity
        // picker.
        ShadowActivity.IntentForResult started = choose(screen, "pref_double_tap", 17);
        assertEquals(AppsInstalledList.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("pref_double_tap", started.intent.getStringExtra("preference_key"));
        // The picker is started with the enter_app animation in its options.
        assertEquals(R.anim.enter_app, started.options.getInt("android:activity.animEnterRes"));

        GridView grid = open(AppsInstalledList.class, started.intent).findViewById(R.id.installed_app_list);
        // Item 0 is Mail, the first installed app.
        shadowOf(grid).performItemClick(0);

        assertEquals("app_com.example.mail", prefs.getString("pref_double_tap", null));
        assertEquals("Mail", summary(relaunch(screen), "pref_double_tap").toString());
    }

    @Test
    public void activityPickerStoresTheTappedActivity() throws Exception {
        ActivityController<GesturesPreference> screen = Robolectric.buildActivity(GesturesPreference.class).setup();
        Intent started = choose(screen, "pref_long_tap", 18).intent;
        assertEquals(ActivitiesList.class.getName(), started.getComponent().getClassName());

        ExpandableListView list = open(ActivitiesList.class, started).findViewById(R.id.activity_list);
        // Expanding Maps and running measure and layout turns the rows into children, so child 3
        // can be clicked.
        list.expandGroup(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Rows: Mail, Maps, its MainActivity, its Extra0, ...
        list.performItemClick(list.getChildAt(3), 3, 0);

        String value = prefs.getString("pref_long_tap", "");
        assertEquals("act_", value.substring(0, 4));
        assertEquals("com.example.maps/.Extra0",
                Intent.parseUri(value.substring(4), 0).getComponent().flattenToShortString());
        // The summary shows the picked activity's label.
        assertEquals("Navigate", summary(relaunch(screen), "pref_long_tap"));
    }

    @Test
    public void leavingPickersWithoutAPickLeavesNothing() throws Exception {
        // Backing out of either picker without a pick sets its preference to "1", replacing the
        // earlier values.
        prefs.edit().putString("pref_home_button", "app_com.example.mail").putString("pref_long_tap", "7").apply();
        open(AppsInstalledList.class, new Intent().putExtra("preference_key", "pref_home_button")).onBackPressed();
        open(ActivitiesList.class, new Intent().putExtra("preference_key", "pref_long_tap")).onBackPressed();
        assertEquals("1", prefs.getString("pref_home_button", null));
        assertEquals("1", prefs.getString("pref_long_tap", null));
    }

    @Test
    public void summariesOfMissingAppAndPlainEntry() {
        prefs.edit().putString("pref_swipe_down_one_fingers", "app_com.example.gone")
                .putString("pref_swipe_down_two_fingers", "7").apply();
        Activity screen = Robolectric.buildActivity(GesturesPreference.class).setup().get();
        // A stored app that is no longer installed is summarised as "App not found", and code "7"
        // as "Lock screen (device admin)".
        assertEquals("App not found", summary(screen, "pref_swipe_down_one_fingers"));
        assertEquals("Lock screen (device admin)", summary(screen, "pref_swipe_down_two_fingers").toString());
    }
}
