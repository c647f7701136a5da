/*
 * Drives ShadeLauncher through app binding, touch gestures, the HOME button and the options menu.
 * Binding is checked after three steps: hiding apps by category and through the hidden store,
 * renaming one, then revealing the hidden apps. Gestures are synthesized MotionEvents dispatched
 * straight to the workspace, with the main looper's clock advanced between them. The idleFor
 * durations therefore decide between taps, double taps and long presses. Preferences written
 * before the launcher starts choose what each gesture does.
 */
package solritec.shade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import androidx.preference.PreferenceFragment;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.shortcuts.DeepShortcutView;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.views.OptionsPopupView;
import com.android.launcher3.widget.WidgetsFullSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

import ruthless.shubh.CrashReporter;
import ruthless.shubh.RuthlessPrefs;
import ruthless.shubh.category.CategoryUtils;
import ruthless.shubh.preferencescreen.GesturesPreference;
import shubh.ruthless.R;
import solritec.shade.hidden.HiddenAppsManager;
import solritec.shade.hidden.HiddenAppsStore;

@RunWith(RobolectricTestRunner.class)
public class ShadeLauncherTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void resetSingletons() {
        // Clears the static instance so getInstance builds a fresh manager for this test's
        // launcher.
        ReflectionHelpers.setStaticField(HiddenAppsManager.class, "instance", null);
    }

    private static Set<String> boundTitles(ShadeLauncher launcher) {
        // A sorted set ignores binding order, so the result compares directly with Set.of.
        Set<String> titles = new TreeSet<>();
        for (AppInfo app : launcher.mAppsView.getAppsStore().getApps()) {
            titles.add(app.title.toString());
        }
        return titles;
    }

    @Test
    public void homeIntentStartsTheLauncherWithTheInstalledApps() {
        ComponentName mail = SampleApps.install("com.example.mail", "Mail");
        ComponentName maps = SampleApps.install("com.example.maps", "Maps");
        ComponentName notes = SampleApps.install("com.example.notes", "Notes");
        // Hidden before the launcher starts, so Maps is left out of the first binding.
        CategoryUtils.setHidden(app, new ComponentKey(maps, Process.myUserHandle()), true);
        // Written before start; the window animation check below depends on it.
        Utilities.getPrefs(app).edit().putString("pref_transition_default", "2").commit();

        ShadeLauncher launcher = SampleApps.startLauncher();
        // Starting the launcher installs CrashReporter as the default uncaught exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertEquals(R.style.ShadeAnimations, launcher.getWindow().getAttributes().windowAnimations);
        assertEquals(Set.of("Mail", "Notes"), boundTitles(launcher));

        // The store holds ComponentKey strings; the change unbinds Notes once the background work
        // has been idled.
        HiddenAppsStore.getInstance(app).setHiddenApps(Set.of(new ComponentKey(notes, Process.myUserHandle()).toString()));
        SampleApps.idle();
        assertEquals(Set.of("Mail"), boundTitles(launcher));
        RuthlessPrefs.setCustomAppName(app, mail, "Post");
        // The custom name shows only after an explicit model reload followed by idle.
        RuthlessPrefs.reloadModel(app);
        SampleApps.idle();
        assertEquals(Set.of("Post"), boundTitles(launcher));

        // After this call the bound list includes both the category-hidden Maps and the
        // store-hidden Notes, while Mail keeps its custom name.
        HiddenAppsManager.getInstance(launcher).setHidden(true);
        SampleApps.idle();
        assertEquals(Set.of("Maps", "Notes", "Post"), boundTitles(launcher));
    }

    private static void touch(ShadeLauncher launcher, long downTime, int action, int pointers, float y) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        // Pointers sit 100 px apart horizontally, at x 100 and 200, all at the same y.
        for (int i = 0; i < pointers; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = y;
        }
        // The down time stays fixed while the event time is the current uptime, so handlers can
        // measure how long the gesture has lasted; the id array holds two entries, so at most two
        // pointers fit.
        launcher.mWorkspace.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                pointers, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void idleFor(int millis) {
        // Advances the main looper's clock and runs what falls due in that span, such as delayed
        // long-press callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** After a pause, with pointers > 0 a swipe down by 500 px, else a tap held for holdMillis. */
    private static void gesture(ShadeLauncher launcher, int pointers, int holdMillis) {
        idleFor(50);
        long down = SystemClock.uptimeMillis();
        // Pointer index 1 placed in the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second pointer.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(launcher, down, MotionEvent.ACTION_DOWN, 1, 100);
        if (pointers > 1) touch(launcher, down, MotionEvent.ACTION_POINTER_DOWN | second, 2, 100);
        // For a swipe, five moves from y 200 to 600, 10 ms apart, after a down at y 100; a tap
        // skips the loop.
        for (int y = 200; pointers > 0 && y <= 600; y += 100) {
            idleFor(10);
            touch(launcher, down, MotionEvent.ACTION_MOVE, pointers, y);
        }
        idleFor(holdMillis);
        if (pointers > 1) touch(launcher, down, MotionEvent.ACTION_POINTER_UP | second, 2, 600);
        // The final up carries one pointer, at y 600 after a swipe and at y 100 after a tap.
        touch(launcher, down, MotionEvent.ACTION_UP, 1, pointers > 0 ? 600 : 100);
    }

    @Test
    public void touchesAndTheHomeButtonRunTheirGestures() {
        Utilities.getPrefs(app).edit().putString("pref_swipe_down_one_fingers", "4")
                .putString("pref_swipe_down_two_fingers", "6").putString("pref_double_tap", "14")
                .putString("pref_long_tap", "10").putString("pref_home_button", "15").commit();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Built directly rather than through startLauncher, and given window focus as a running
        // home screen has.
        ActivityController<ShadeLauncher> controller = Robolectric.buildActivity(ShadeLauncher.class, home)
                .setup().windowFocusChanged(true);
        ShadeLauncher launcher = controller.get();

        // A one-finger swipe down opens all apps.
        gesture(launcher, 1, 0);
        assertEquals(LauncherState.ALL_APPS, launcher.getStateManager().getState());
        // Home while all apps shows only goes back to the home screen.
        controller.newIntent(home);
        assertEquals(LauncherState.NORMAL, launcher.getStateManager().getState());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // A two-finger swipe opens the widgets sheet; back closes it before the next gesture.
        gesture(launcher, 2, 0);
        assertTrue(AbstractFloatingView.getTopOpenView(launcher) instanceof WidgetsFullSheet);
        launcher.onBackPressed();
        // Two 20 ms taps with a 50 ms pause between them form a double tap, which opens the
        // options popup.
        gesture(launcher, 0, 20);
        gesture(launcher, 0, 20);
        assertTrue(AbstractFloatingView.getTopOpenView(launcher) instanceof OptionsPopupView);
        launcher.onBackPressed();
        // A 1000 ms hold is a long press, here starting ShadeSettings.
        gesture(launcher, 0, 1000);
        assertEquals(ShadeSettings.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // On the home screen itself, HOME runs its configured action and starts system settings.
        controller.newIntent(home);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void freshInstallLongPressOpensTheOptionsAndThroughThemSettings() {
        // No gesture preferences are written, so the long press uses the default action.
        ShadeLauncher launcher = SampleApps.startLauncher();
        gesture(launcher, 0, 1000);
        OptionsPopupView options = (OptionsPopupView) AbstractFloatingView.getTopOpenView(launcher);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Every child of the popup is cast to DeepShortcutView; the one labelled with the
            // settings text is clicked.
            DeepShortcutView item = (DeepShortcutView) options.getChildAt(i);
            if (item.getBubbleText().getText().toString().equals(launcher.getString(R.string.settings_button_text))) {
                item.performClick();
            }
        }
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        // Resolving the started intent accepts both an explicit component and an action that
        // ShadeSettings answers.
        assertEquals(ShadeSettings.class.getName(),
                app.getPackageManager().resolveActivity(settings, 0).activityInfo.name);

        GesturesPreference gestures = Robolectric.buildActivity(GesturesPreference.class).setup().get();
        // Idled so the preference fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Options menu", ((PreferenceFragment) gestures.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("pref_long_tap").getSummary());
    }
}
