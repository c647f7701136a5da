/*
 * Robolectric checks of the vault screen CategoryAppsActivity: its device-credential gate, rows
 * that move an app between categories stored by ComponentKey string, a hidden tab that changes
 * what the launcher lists, AppCategorizer's default categories, and the keyword dialog's settings.
 * setUp clears the HiddenAppsManager singleton, installs Zeta and alpha, and marks the device
 * secure; open and row wait for the asynchronous load and the layout.
 */
package ruthless.shubh.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Set;

import shubh.ruthless.R;
import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;
import solritec.shade.hidden.HiddenAppsManager;
import solritec.shade.hidden.HiddenAppsStore;

@RunWith(RobolectricTestRunner.class)
public class CategoryAppsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Category file: each app's ComponentKey string maps to its category name.
     */
    private final SharedPreferences categories = app.getSharedPreferences("shubh.ruthless.CATEGORY", 0);
    private ComponentName zeta;

    @Before
    public void setUp() {
        // Clearing the static instance keeps one test's hidden-app state from reaching the next.
        ReflectionHelpers.setStaticField(HiddenAppsManager.class, "instance", null);
        zeta = SampleApps.install("com.example.zeta", "Zeta");
        SampleApps.install("com.example.alpha", "alpha");
        // A secure device makes the vault ask for the credential before loading.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
    }

    /** Starts the vault; with a credential asked, answers it with the given result. */
    private ActivityController<CategoryAppsActivity> open(Integer credentialResult) throws Exception {
        ActivityController<CategoryAppsActivity> c = Robolectric.buildActivity(CategoryAppsActivity.class).setup();
        CategoryAppsActivity a = c.get();
        if (credentialResult != null) {
            IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.intent.getAction());
            // The request code 92 ties the answer to this credential request.
            assertEquals(92, asked.requestCode);
            shadowOf(a).receiveResult(asked.intent, credentialResult, null);
        }
        // Loading ends off the main thread: up to 500 passes of 10 ms, about 5 s, let it finish
        // and run its posted result, stopping early once items are set or the activity finishes.
        for (int i = 0; i < 500 && a.adapter.items == null && !a.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return c;
    }

    private CategoryViewHolder row(CategoryAppsActivity a, int position) {
        // Idling first lets the RecyclerView lay out; otherwise the holder can be null.
        shadowOf(Looper.getMainLooper()).idle();
        return (CategoryViewHolder) a.appsList.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void credentialGateLoadsClosesOrRefuses() throws Exception {
        CategoryAppsActivity a = open(Activity.RESULT_OK).get();
        // Rows sort without regard to case: "alpha" comes before "Zeta" even though 'Z' sorts
        // before 'a' by character code.
        assertEquals("alpha", row(a, 0).name.getText().toString());
        assertEquals("Zeta", row(a, 1).name.getText().toString());
        assertEquals(2, a.adapter.getItemCount());

        // A cancelled credential finishes the activity before anything loads.
        a = open(Activity.RESULT_CANCELED).get();
        assertTrue(a.isFinishing());
        assertNull(a.adapter.items);

        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        // On a device without a lock no credential is asked for; the activity finishes with an
        // error toast.
        a = open(null).get();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(a.isFinishing());
        assertEquals(app.getString(R.string.secure_apps_no_lock_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapPutsAppInAndOutOfTheChosenCategory() throws Exception {
        String key = new ComponentKey(zeta, Process.myUserHandle()).toString();
        HiddenAppsStore.getInstance(app).setHiddenApps(Set.of(key));
        ShadeLauncher launcher = SampleApps.startLauncher();
        ActivityController<CategoryAppsActivity> c = open(Activity.RESULT_OK);
        CategoryAppsActivity a = c.get();
        // The first visit shows a welcome dialog; accepting it stores category_entry.
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utilities.getPrefs(app).getBoolean("category_entry", false));

        CategoryViewHolder zetaRow = row(a, 1);
        // A tap on an unchecked row puts the app in the current tab's category, favorites here; a
        // second tap sets it back to utility, the category AppCategorizer gives Zeta.
        zetaRow.itemView.performClick();
        assertTrue(zetaRow.checkbox.isChecked());
        assertEquals("favorites", categories.getString(key, null));
        zetaRow.itemView.performClick();
        assertFalse(zetaRow.checkbox.isChecked());
        assertEquals("utility", categories.getString(key, null));

        zetaRow.itemView.performClick(); // in favorites again: the hidden tab must not show it checked
        // Child 6 of the radio group is the hidden tab, stored as pref_vault_selector 6.
        a.radioGroup.getChildAt(6).performClick();
        assertEquals(6, Utilities.getPrefs(app).getInt("pref_vault_selector", 0));
        zetaRow = row(a, 1);
        assertFalse(zetaRow.checkbox.isChecked());
        zetaRow.itemView.performClick();
        // Hiding through the tab clears Zeta from HiddenAppsStore; the hidden category alone keeps
        // it off the launcher's list.
        assertEquals("hidden", categories.getString(key, null));
        assertTrue(HiddenAppsStore.getInstance(app).getHiddenApps().isEmpty());
        SampleApps.idle();
        assertEquals(List.of("alpha"), SampleApps.titles(launcher));
        // A tap on the now checked row gives back utility, and the launcher lists Zeta again.
        zetaRow.itemView.performClick();
        assertEquals("utility", categories.getString(key, null));
        SampleApps.idle();
        assertEquals(List.of("Zeta", "alpha"), SampleApps.titles(launcher));

        c.pause().stop().destroy();
        // Destroying the activity writes the tab back to 0; reading with -1 as the default proves
        // it was written.
        assertEquals(0, Utilities.getPrefs(app).getInt("pref_vault_selector", -1));
    }

    @Test
    public void categorizerReadsFiltersThenPermissionsAndSendsOtherUsersToTravel() {
        IntentFilter maps = new IntentFilter(Intent.ACTION_MAIN);
        maps.addCategory(Intent.CATEGORY_APP_MAPS);
        // A launcher activity filtered for CATEGORY_APP_MAPS makes the app travel; requesting
        // CAMERA makes it media; neither gives utility.
        ComponentName atlas = SampleApps.install("com.example.atlas", "Atlas", maps);
        ComponentName camera = SampleApps.install("com.example.camera", "Camera");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.camera")
                .requestedPermissions = new String[]{Manifest.permission.CAMERA};
        UserHandle me = Process.myUserHandle();

        assertEquals("travel", AppCategorizer.categorize(app, new ComponentKey(atlas, me)));
        assertEquals("media", AppCategorizer.categorize(app, new ComponentKey(camera, me)));
        assertEquals("utility", AppCategorizer.categorize(app, new ComponentKey(zeta, me)));
        // A separate UserHandle object with the same id still counts as the app's own user.
        UserHandle meAgain = ReflectionHelpers.callConstructor(UserHandle.class, ClassParameter.from(int.class, me.getIdentifier()));
        assertEquals("utility", AppCategorizer.categorize(app, new ComponentKey(zeta, meAgain)));
        // An app of another user, id 10, goes to travel whatever its filters.
        assertEquals("travel", AppCategorizer.categorize(app, new ComponentKey(zeta, UserHandle.of(10))));
    }

    @Test
    public void menuDialogStoresKeywordAndSwitches() throws Exception {
        CategoryAppsActivity a = open(Activity.RESULT_OK).get();
        // This menu item opens the keyword dialog.
        shadowOf(a).clickMenuItem(R.id.menu_hidden_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_keyword)).setText("  My Vault ");
        ((CheckBox) dialog.findViewById(R.id.default_keyword)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.hidden_gesture)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.hidden_entry)).setChecked(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = Utilities.getPrefs(app);
        // The keyword is trimmed and lowercased: "  My Vault " is stored as "my vault".
        assertEquals("my vault", prefs.getString("pref_hidden_search_keyword", null));
        // The three checkboxes map onto the keyword, gesture and entry-authentication settings.
        assertTrue(prefs.getBoolean("pref_search_keyword", false));
        assertTrue(prefs.getBoolean("pref_search_gesture", false));
        assertFalse(prefs.getBoolean("pref_entry_authentication", true));

        // With entry authentication off, the vault opens without asking for the credential.
        a = open(null).get();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Both installed apps still load.
        assertEquals(2, a.adapter.getItemCount());
    }
}
