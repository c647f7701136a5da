/*
 * Exercises the app-info sheet opened from an all-apps long press: it shows the installer and
 * package, sets a category through a list dialog and renames the app from its title field. With
 * workspace editing off, the same menu item instead opens the system app-details screen and shows
 * a toast. AppSourceInfo is also checked directly for an app with and without a recorded
 * installer. setUp installs Mail and Store and records Store as Mail's installer, and the static
 * icon finder is shared with other tests.
 */
package solritec.shade.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.preference.Preference;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ruthless.shubh.category.CategoryUtils;
import shubh.ruthless.R;
import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;
import solritec.shade.hidden.HiddenAppsManager;

@RunWith(RobolectricTestRunner.class)
public class InfoBottomSheetTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ComponentName mail;

    @Before
    public void setUp() {
        // Resets the hidden-apps singleton so state from an earlier test is not carried over.
        ReflectionHelpers.setStaticField(HiddenAppsManager.class, "instance", null);
        mail = SampleApps.install("com.example.mail", "Mail");
        SampleApps.install("com.example.store", "Store");
        app.getPackageManager().setInstallerPackageName("com.example.mail", "com.example.store");
    }

    /** The all-apps icon showing this title, or null. */
    public static BubbleTextView icon(View view, String title) {
        // Depth-first over the view tree: a match on the view itself wins, then children are
        // searched in index order and the first hit is returned.
        if (view instanceof BubbleTextView && ((BubbleTextView) view).getText().toString().equals(title)) {
            return (BubbleTextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BubbleTextView found = icon(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Long-presses the app in all apps and taps the popup's app-info item. */
    private static void openAppInfo(ShadeLauncher launcher, String title) {
        // Throws a NullPointerException if the title is not on screen, since icon() then returns
        // null; child 0 of the popup is taken to be the app-info item.
        icon(launcher.mAppsView, title).performLongClick();
        ((ViewGroup) AbstractFloatingView.getTopOpenView(launcher)).getChildAt(0).performClick();
        SampleApps.idle();
    }

    @Test
    public void longPressOpensSheetThatRenamesAndSetsTheCategory() throws Exception {
        ShadeLauncher launcher = SampleApps.startLauncher();
        openAppInfo(launcher, "Mail");

        InfoBottomSheet sheet = (InfoBottomSheet) AbstractFloatingView.getTopOpenView(launcher);
        InfoBottomSheet.PrefsFragment prefs = (InfoBottomSheet.PrefsFragment)
                launcher.getFragmentManager().findFragmentById(R.id.sheet_prefs);
        Preference source = prefs.findPreference("pref_app_info_source");
        // The installer summary is filled in later, so the loop sleeps 10 ms and drains the main
        // looper up to 500 times, roughly five seconds, before asserting.
        for (int i = 0; i < 500 && source.getSummary() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Store", source.getSummary().toString());
        assertEquals("com.example.mail", prefs.findPreference("pref_app_info_package_name").getSummary());

        prefs.findPreference("pref_app_category").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the second entry of the category dialog's list, which the assertion expects to be
        // stored as media.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        SampleApps.idle();
        assertEquals("media", CategoryUtils.getCategory(app, new ComponentKey(mail, android.os.Process.myUserHandle())));

        EditText title = sheet.findViewById(R.id.title);
        title.setText("Post");
        // IME_ACTION_DONE commits the typed title, after which the icon must be found under Post.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        SampleApps.idle();
        assertTrue(icon(launcher.mAppsView, "Post") != null);
    }

    @Test
    public void withWorkspaceEditOffAppInfoOpensSystemDetails() {
        // With layout editing disabled the test expects no sheet: the app-info item starts the
        // details screen for the package and shows the editing-disabled toast.
        Utilities.getPrefs(app).edit().putBoolean("pref_workspace_edit", false).apply();
        ShadeLauncher launcher = SampleApps.startLauncher();
        openAppInfo(launcher, "Mail");

        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.mail"), details.getData());
        assertEquals(app.getString(R.string.layout_editing_is_disabled), ShadowToast.getTextOfLatestToast());
        assertNull(AbstractFloatingView.getTopOpenView(launcher));
    }

    @Test
    public void appSourceInfoWithAndWithoutInstaller() {
        AppSourceInfo installed = new AppSourceInfo(app, mail);
        assertEquals("Store", installed.getInstallerLabel().toString());
        assertEquals("com.example.store", installed.marketIntent.getPackage());
        assertEquals("1.0", installed.versionName);
        assertTrue(installed.lastModified > 0);

        // Store has no installer recorded in setUp, so the label falls back to the unknown-source
        // string and no market intent is built.
        AppSourceInfo sideloaded = new AppSourceInfo(app, new ComponentName("com.example.store", "x"));
        assertEquals(app.getString(R.string.app_info_source_unknown), sideloaded.getInstallerLabel());
        assertNull(sideloaded.marketIntent);
    }
}
