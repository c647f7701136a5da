/*
 * Runs GestureActions.runAction with action strings against a launcher that is started fresh for
 * each test with one sample Mail app. Every call goes through run, which drains pending work and
 * returns the next activity the launcher started, or null. Tests can therefore check both changes
 * to the launcher's state and the intents it starts. Numeric codes switch states or pages, "18"
 * and the "app_" prefix open apps, "act_" carries an intent URI, "7" locks through device admin,
 * "9" shortens the screen timeout and "17" sends a permission-guarded broadcast.
 */
package ruthless.shubh.gestures;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;
import solritec.shade.hidden.HiddenAppsManager;
import solritec.shade.search.AllAppsQsb;

@RunWith(RobolectricTestRunner.class)
public class GestureActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadeLauncher launcher;

    @Before
    public void startLauncher() {
        // Resets the HiddenAppsManager singleton field so this launcher does not get the instance
        // an earlier test built.
        ReflectionHelpers.setStaticField(HiddenAppsManager.class, "instance", null);
        SampleApps.install("com.example.mail", "Mail");
        launcher = SampleApps.startLauncher();
    }

    private Intent run(String action) {
        GestureActions.runAction(launcher, action);
        // Idling lets the work an action posts run, so its started activity or state change is
        // visible before it is read.
        SampleApps.idle();
        // getNextStartedActivity removes the intent it returns, so each run sees only what its own
        // action started, or null when nothing was started.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void homeScreenActionsChangeWhatShows() {
        // Actions 4, 6, 10, 14 and 15 are run by the gestures of ShadeLauncherTest.
        assertNull(run("1"));
        assertEquals(LauncherState.NORMAL, launcher.getStateManager().getState());
        run("5");
        assertEquals(LauncherState.ALL_APPS, launcher.getStateManager().getState());
        // Action 5 opens all apps with the search field focused, while openWithSearch stays false.
        AllAppsQsb qsb = (AllAppsQsb) launcher.mAppsView.getSearchView();
        assertTrue(qsb.searchInput.isFocused() && !qsb.openWithSearch);
        // From page 2, action 16 must bring the workspace back to page 0.
        launcher.mWorkspace.setCurrentPage(2);
        run("16");
        assertEquals(0, launcher.mWorkspace.getCurrentPage());
    }

    @Test
    public void actionsStartTheirScreensAndApps() {
        // Action 18 opens whatever package is stored under pref_open_app.
        Utilities.getPrefs(app).edit().putString("pref_open_app", "com.example.mail").commit();
        assertEquals("com.example.mail", run("18").getComponent().getPackageName());
        assertEquals("com.example.mail.MainActivity", run("app_com.example.mail").getComponent().getClassName());
        String uri = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org")).toUri(0);
        // The "act_" suffix is a whole intent URI; comparing toUri forms checks that the started
        // intent matches the encoded one, with action and data alike.
        assertEquals(uri, run("act_" + uri).toUri(0));

        // Missing apps: "app_" starts nothing silently, "18" and "act_" show their toasts.
        assertNull(run("app_com.example.gone"));
        Utilities.getPrefs(app).edit().putString("pref_open_app", "com.example.gone").commit();
        assertNull(run("18"));
        assertEquals("com.example.gone Error, Please Try Again...", ShadowToast.getTextOfLatestToast());
        // With checkActivities on, starting an intent that no installed activity resolves fails,
        // and this is what leads to the "act_" toast.
        shadowOf(app).checkActivities(true);
        assertNull(run("act_" + new Intent("gone.ACTION").toUri(0)));
        assertEquals("Activity can not be launched", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockAsksForAdminRightsThenLocks() {
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        // Without admin rights, action 7 first starts the request to add DeviceAdmin as a device
        // admin.
        Intent request = run("7");
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Once DeviceAdmin is active, the same action starts nothing and the keyguard ends up
        // locked.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        assertNull(run("7"));
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    private int timeout() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }

    @Test
    public void timeoutTurnsTheScreenOffThenPutsTheUsersTimeoutBack() {
        // A known user timeout of 60000 ms, so the later restore can be told apart from the 1000
        // ms set by the action.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // Action 9 returns an intent for TimeoutActivity; setting the activity up from that intent
        // drops the timeout to 1000 ms.
        ActivityController<TimeoutActivity> screen = Robolectric.buildActivity(TimeoutActivity.class, run("9")).setup();
        assertEquals(1000, timeout());
        // Turning the screen off puts 60000 back and finishes the activity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        SampleApps.idle();
        assertEquals(60000, timeout());
        assertTrue(screen.get().isFinishing());
        // A second TimeoutActivity taken through setup, pause and stop without a screen-off event
        // still leaves 60000 in place.
        Robolectric.buildActivity(TimeoutActivity.class).setup().pause().stop();
        assertEquals(60000, timeout());

        // With the WRITE_SETTINGS app-op denied, action 9 opens the system screen for granting it
        // to this package instead.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent request = run("9");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
    }

    @Test
    public void screenOffBroadcastReachesOnlyPermittedReceivers() {
        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("shubh.ruthless.DT2S"));
        // Without the accessibility permission the receiver gets nothing; after the permission is
        // granted, one run delivers exactly one broadcast.
        run("17");
        assertTrue(received.isEmpty());
        shadowOf(app).grantPermissions("shubh.ruthless.permission.ACCESSIBILITY");
        run("17");
        assertEquals(1, received.size());
    }
}
