/*
 * Opens each settings screen as its own activity and works its preferences, dialogs and seek bars.
 * It then checks shared preferences, started intents, the bound launcher model and the theme. The
 * helpers share one pattern. open builds a screen and checks its action-bar title, pref finds an
 * entry in the screen's preference fragment, click performs it and returns the dialog it showed,
 * and press or pick act on that dialog and idle the main looper. Static state in IconShapeManager
 * and Themes is reset before each test so one test's choices do not carry into the next. Actions
 * that restart the process are observed through ShadowProcess, polled with waitFor.
 */
package solritec.shade;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceScreen;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ruthless.shubh.RuthlessPrefs;
import ruthless.shubh.preferencescreen.AboutPreference;
import ruthless.shubh.preferencescreen.DockPreference;
import ruthless.shubh.preferencescreen.DrawerPreference;
import ruthless.shubh.preferencescreen.HomePreference;
import ruthless.shubh.preferencescreen.StylesPreference;
import shubh.ruthless.R;
import solritec.shade.customization.CustomizationPrefs;
import solritec.shade.customization.IconShapeManager;
import solritec.shade.icons.pack.IconPackManager;

@RunWith(RobolectricTestRunner.class)
public class ShadeSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default shared preferences, where the screens store their choices.
     */
    private final SharedPreferences prefs = Utilities.getPrefs(context);

    @Before
    public void resetStatics() {
        // Clears static fields that would otherwise keep values from an earlier test.
        ReflectionHelpers.setStaticField(IconShapeManager.class, "prefs", null);
        IconShapeManager.currentShapePath = null;
        // Tests assert this flag after opening themed screens, so it starts false each time.
        Themes.darkTheme = false;
    }

    private static <T extends Activity> T open(Class<T> screen, String title) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // The title is read from the action bar's custom view, which must be a TextView.
        assertEquals(title, ((TextView) activity.getActionBar().getCustomView()).getText().toString());
        return activity;
    }

    private static Preference pref(Activity screen, String key) {
        // The About screen hosts its preferences in a fragment under about_sec; every other screen
        // uses the content root.
        int id = screen instanceof AboutPreference ? R.id.about_sec : android.R.id.content;
        return ((PreferenceFragment) screen.getFragmentManager().findFragmentById(id)).findPreference(key);
    }

    /** The dialog the entry opened: its own fragment, or a list's. */
    private static Dialog click(Activity screen, String key) {
        pref(screen, key).performClick();
        // The dialog fragment is shown through a fragment transaction, so the looper is idled
        // before the lookup by tag.
        idle();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag(key);
        // Entries with their own dialog fragment are tagged with their key; otherwise the most
        // recent AlertDialog, as shown by list entries, is returned.
        return dialog != null ? dialog.getDialog() : ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a dialog button by its id; getButton returns null for a button the dialog lacks, so a
     * missing button fails here.
     */
    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    /**
     * The grid with this id is shared by the colour, theme, icon pack and shape dialogs; the click
     * passes no view and uses the position as the id.
     */
    private static void pick(Dialog dialog, int position) {
        ((GridView) dialog.findViewById(R.id.accent_grid)).performItemClick(null, position, position);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time for
        // work posted from background threads.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<Button> buttons(View view, List<Button> found) {
        // Buttons without text are skipped.
        if (view instanceof Button && ((Button) view).getText().length() > 0) {
            found.add((Button) view);
        }
        // Depth first in child order, so the list order follows the layout, which the About test
        // relies on.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static int accent(Activity activity) {
        TypedValue value = new TypedValue();
        // Resolving references gives the final colour value, such as 0xFFD32F2F.
        activity.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    @Test
    public void mainScreenOpensEverySectionAndStores() throws Exception {
        ShadeSettings settings = open(ShadeSettings.class, "Settings");
        PreferenceScreen screen = ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            // Only entries that start an activity are opened.
            if (screen.getPreference(i).getIntent() == null) {
                continue;
            }
            screen.getPreference(i).performClick();
            // The intent is only recorded, not launched; the section screen is built from it below
            // to read its title.
            Intent next = shadowOf(settings).getNextStartedActivity();
            String name = next.getComponent().getClassName();
            // The vault screen is recorded by name instead of being built.
            if (name.endsWith("CategoryAppsActivity")) {
                opened.add("vault");
            } else {
                Activity section = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
                opened.add(((TextView) section.getActionBar().getCustomView()).getText().toString());
            }
        }
        // The order follows the entries on the main screen.
        assertEquals(List.of("Home screen", "Dock", "App drawer", "Gestures", "Styles", "vault", "About"), opened);

        pref(settings, "pref_debugger_mode").performClick();
        // Clicking the entry turns the stored debugger mode on.
        assertTrue(RuthlessPrefs.isDebuggerModeEnabled(context));
    }

    @Test
    public void resetNamesAndResetIcons() throws Exception {
        ComponentName mail = SampleApps.install("com.example.mail", "Mail");
        RuthlessPrefs.setCustomAppName(context, mail, "Post");
        SharedPreferences icons = context.getSharedPreferences("ruthless.launcher.custom.icons", 0);
        // The icon entry is keyed by the flattened component plus "#pack".
        icons.edit().putString(mail.flattenToString() + "#pack", "com.example.pack").commit();
        // Name and icon are stored before the launcher starts, so the first binding shows Post.
        ShadeLauncher launcher = SampleApps.startLauncher();
        assertEquals(List.of("Post"), SampleApps.titles(launcher));

        ShadeSettings settings = open(ShadeSettings.class, "Settings");
        press(click(settings, "pref_reset_names"), BUTTON_POSITIVE);
        // The reset reloads the model in the background, so its threads are idled before the
        // titles are read.
        SampleApps.idle();
        assertEquals(List.of("Mail"), SampleApps.titles(launcher));

        press(click(settings, "pref_reset_icons"), BUTTON_POSITIVE);
        // The icon preferences are already cleared after the press; the process kill comes later,
        // hence the wait.
        assertTrue(icons.getAll().isEmpty());
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void homeFeedListMinusOneAndStatusBar() throws Exception {
        HomePreference home = open(HomePreference.class, "Home screen");
        assertNull(pref(home, "pref_round_corner")); // Android 12 and later

        // Installed after the screen opened: the list reloads when it is shown.
        SampleApps.install("com.example.feed", "Feed");
        // A service answering this action with the app scheme makes the package show up as a feed
        // provider, at position 1 in the list.
        ComponentName overlay = new ComponentName("com.example.feed", "com.example.feed.Overlay");
        IntentFilter filter = new IntentFilter("com.android.launcher3.WINDOW_OVERLAY");
        filter.addDataScheme("app");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(overlay);
        shadowOf(context.getPackageManager()).addIntentFilterForService(overlay, filter);
        AlertDialog feeds = (AlertDialog) click(home, "pref_feed_provider");
        assertEquals("Feed", feeds.getListView().getAdapter().getItem(1));
        shadowOf(feeds).clickOnItem(1);
        idle();
        // Picking a provider stores its package name and turns the minus-one page on.
        assertEquals("com.example.feed", prefs.getString("pref_feed_provider", null));
        assertTrue(prefs.getBoolean("pref_enable_minus_one", false));
        // Picking the first item turns the minus-one page off.
        shadowOf((AlertDialog) click(home, "pref_feed_provider")).clickOnItem(0);
        idle();
        assertFalse(prefs.getBoolean("pref_enable_minus_one", true));

        // Clicking the entry toggles the stored status bar visibility off.
        pref(home, "pref_statusbar_visibility").performClick();
        assertFalse(RuthlessPrefs.isStatusBarVisible(context));
        HomePreference again = open(HomePreference.class, "Home screen");
        // A newly opened screen applies the setting by requesting fullscreen.
        assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    private void addWidget(String name, int minHeight, int resizeMode) {
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName("com.example.widgets", "com.example.widgets." + name);
        widget.providerInfo = new ActivityInfo();
        widget.providerInfo.nonLocalizedLabel = name;
        widget.providerInfo.applicationInfo = new ApplicationInfo();
        // Both the minimum and the minimum resize height take the same value.
        widget.minHeight = widget.minResizeHeight = minHeight;
        widget.resizeMode = resizeMode;
        // Providers are installed before the screens open, so the dock's list sees both.
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(widget);
    }

    @Test
    public void dockWidgetListSearchBarAndDrawerColour() {
        addWidget("Small", 40, AppWidgetProviderInfo.RESIZE_HORIZONTAL);
        addWidget("Tall", 400, AppWidgetProviderInfo.RESIZE_BOTH);
        DrawerPreference drawer = open(DrawerPreference.class, "App drawer");
        // The drawer's search bar entry starts disabled and becomes enabled once the dock search
        // bar is hidden.
        assertFalse(pref(drawer, "pref_all_apps_search_bar").isEnabled());

        DockPreference dock = open(DockPreference.class, "Dock");
        AlertDialog widgets = (AlertDialog) click(dock, "pref_dock_search");
        // Only Small is offered; Tall differs from it in both minimum height and resize mode.
        assertEquals(1, widgets.getListView().getAdapter().getCount());
        assertEquals("Small", widgets.getListView().getAdapter().getItem(0));
        shadowOf(widgets).clickOnItem(0);
        idle();
        // The choice is stored as the provider's flattened component name.
        assertEquals("com.example.widgets/com.example.widgets.Small", prefs.getString("pref_dock_search", ""));
        pref(dock, "pref_dock_search_bar_visibility").performClick();
        assertFalse(RuthlessPrefs.isDockSearchBarVisible(context));
        // Reopened so the screen reads the changed visibility.
        drawer = open(DrawerPreference.class, "App drawer");
        assertTrue(pref(drawer, "pref_all_apps_search_bar").isEnabled());

        // Colour position 3 stores its name as the summary and its hex value, then restarts the
        // drawer screen.
        pick(click(drawer, "pref_color_entry"), 3);
        assertEquals("Campfire", prefs.getString("color_sum", null));
        assertEquals("#D32F2F", RuthlessPrefs.getCustomColorValues(context));
        assertEquals(DrawerPreference.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seekbarMapsProgressOntoTheStoredFloat() {
        // Dock height: 0.5 to 1.5, shown as "%.0f%%" of value * 100.
        prefs.edit().putFloat("pref_dock_height_seekbar_float", 1.25f).commit();
        DockPreference dock = open(DockPreference.class, "Dock");
        ((PreferenceFragment) dock.getFragmentManager().findFragmentById(android.R.id.content))
                .scrollToPreference("pref_dock_height_seekbar_float");
        // Scrolling binds the seek bar row; idling lets that finish so its views exist before
        // findViewById.
        idle();
        SeekBar bar = dock.findViewById(R.id.seekbar);
        TextView text = dock.findViewById(R.id.txtValue);
        // Stored 1.25 maps to (1.25 - 0.5) × 100 = 75.
        assertEquals(75, bar.getProgress());
        assertEquals("125%", text.getText().toString());

        bar.setProgress(80);
        // Progress 80 stores 0.5 + 80 / 100 = 1.3, compared with a tolerance since it is a float.
        assertEquals(1.3f, RuthlessPrefs.getDockHeight(context), 1e-5f);
        assertEquals("130%", text.getText().toString());
    }

    @Test
    public void themePickReopensSettingsInTheChosenTheme() {
        StylesPreference styles = open(StylesPreference.class, "Styles");
        // Theme position 3 stores its key and starts a fresh ShadeSettings.
        pick(click(styles, "pref_theme_dialog"), 3);
        assertEquals("campfire", prefs.getString("pref_theme", null));
        Intent next = shadowOf(styles).getNextStartedActivity();
        // Building the started screen applies the stored theme, setting its accent colour and the
        // dark flag.
        assertEquals(0xFFD32F2F, accent(Robolectric.buildActivity(ShadeSettings.class, next).setup().get()));
        assertTrue(Themes.darkTheme);
        styles = open(StylesPreference.class, "Styles");
        // The reopened screen shows the chosen theme's name as the summary.
        assertEquals("Campfire", pref(styles, "pref_theme_dialog").getSummary().toString());

        // The light theme, and the system theme following the night mode.
        prefs.edit().putString("pref_theme", "snow").commit();
        // The light theme gives its own accent and clears the dark flag.
        assertEquals(0xFFC0C0C0, accent(open(ShadeSettings.class, "Settings")));
        assertFalse(Themes.darkTheme);
        // The night qualifier is added to the current configuration, and the system theme follows
        // it into dark.
        RuntimeEnvironment.setQualifiers("+night");
        prefs.edit().putString("pref_theme", "system").commit();
        open(ShadeSettings.class, "Settings");
        assertTrue(Themes.darkTheme);
    }

    @Test
    public void iconPackPickStoresTheGlobalPackAndReloads() throws Exception {
        // An icon pack is found as an app with an activity answering the first icon pack intent;
        // its app icon is set as well.
        SampleApps.install("com.example.pack", "Pack", new IntentFilter(IconPackManager.iconPackIntents[0]));
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.pack", new ColorDrawable());
        ShadeLauncher launcher = SampleApps.startLauncher();
        // Installed after the launcher started, so Mail is bound only once the pack choice reloads
        // the model.
        SampleApps.install("com.example.mail", "Mail");

        StylesPreference styles = open(StylesPreference.class, "Styles");
        Dialog dialog = click(styles, "pref_icon_pack_dialog");
        GridView grid = dialog.findViewById(R.id.accent_grid);
        // The grid's adapter is filled in the background, so the test waits until it is set.
        waitFor(() -> grid.getAdapter() != null);
        // Two entries, with the pack at position 1.
        assertEquals(2, grid.getAdapter().getCount());
        pick(dialog, 1);
        SampleApps.idle();
        assertEquals("com.example.pack", CustomizationPrefs.getGlobalIcon(context));
        assertEquals("Pack", prefs.getString("icon_pack_sum", null));
        // The styles screen restarts itself after the pick.
        assertEquals(StylesPreference.class.getName(), shadowOf(styles).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("Mail", "Pack"), SampleApps.titles(launcher));
    }

    @Test
    public void shapePickStoresAppliesAndRestarts() throws Exception {
        StylesPreference styles = open(StylesPreference.class, "Styles");
        // Shape position 2 stores the square path string from resources together with its name.
        pick(click(styles, "pref_icon_shape_dialog"), 2);
        String square = context.getString(R.string.icon_shape_override_path_square);
        assertEquals(square, prefs.getString("pref_override_icon_shape", null));
        assertEquals("Square", prefs.getString("shape_sum", null));
        // The current path is updated at once, before the restart.
        assertEquals(square, IconShapeManager.currentShapePath);
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        // An alarm is left scheduled along with the kill.
        assertNotNull(shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void gridAndIconSizeStoreResetAndReload() {
        ShadeLauncher launcher = SampleApps.startLauncher();
        SampleApps.install("com.example.mail", "Mail");
        StylesPreference styles = open(StylesPreference.class, "Styles");

        Dialog grid = click(styles, "pref_grid_dialog");
        ((SeekBar) grid.findViewById(R.id.seekbar_row)).setProgress(7);
        // Confirming stores row progress 7 as seven rows; the model reload keeps Mail bound.
        press(grid, BUTTON_POSITIVE);
        SampleApps.idle();
        assertEquals(7, RuthlessPrefs.getRowCount(context));
        assertEquals(List.of("Mail"), SampleApps.titles(launcher));
        // The neutral button resets the rows to 5.
        press(click(styles, "pref_grid_dialog"), BUTTON_NEUTRAL);
        assertEquals(5, RuthlessPrefs.getRowCount(context));

        Dialog size = click(styles, "pref_icon_size_dialog");
        ((SeekBar) size.findViewById(R.id.seekbar_home)).setProgress(120);
        // Progress 120 is stored as is; the neutral button below resets it to 100.
        press(size, BUTTON_POSITIVE);
        assertEquals(120, RuthlessPrefs.getIconSizeModifier(context));
        press(click(styles, "pref_icon_size_dialog"), BUTTON_NEUTRAL);
        assertEquals(100, RuthlessPrefs.getIconSizeModifier(context));
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks() {
        AboutPreference about = open(AboutPreference.class, "About");
        Preference version = pref(about, "pref_app_version");
        assertEquals("Q (release)", version.getSummary().toString());
        // Clicking the version starts an intent whose data is a package URI for this app.
        version.performClick();
        List<String> opened = new ArrayList<>();
        opened.add(shadowOf(about).getNextStartedActivity().getData().toString());

        // The first two text buttons each open a dialog whose text buttons all start links,
        // recorded in order.
        List<Button> actions = buttons(about.findViewById(android.R.id.content), new ArrayList<>());
        for (Button action : actions.subList(0, 2)) { // contact, donate
            action.performClick();
            idle();
            for (Button link : buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
                link.performClick();
                opened.add(shadowOf(about).getNextStartedActivity().getData().toString());
            }
        }
        actions.get(2).performClick(); // translate
        idle();
        // The translate action first asks for confirmation; only the positive button starts the
        // link.
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        opened.add(shadowOf(about).getNextStartedActivity().getData().toString());

        // Seven URIs in click order: the version entry, three from the first dialog, two from the
        // second, then translate.
        assertEquals(List.of("package:shubh.ruthless",
                "mailto:developer%40example.com?subject=Hi%20Jordan&body=What's%20up%3F",
                "https://telegram.example/contact", "https://discord.example/invite",
                "https://store.example/donate", "https://donations.example/",
                "https://translations.example/"), opened);
    }
}
