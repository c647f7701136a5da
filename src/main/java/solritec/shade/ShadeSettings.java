package solritec.shade;

import solritec.shade.customization.CustomizationHelper;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;

import ruthless.shubh.CrashReporter;
import ruthless.shubh.RuthlessUtilities;
import ruthless.shubh.preference.BackupRestorePreference;
import ruthless.shubh.preference.CustomGridPreference;
import ruthless.shubh.preference.CustomIconPreference;
import ruthless.shubh.preference.IconPackPreference;
import ruthless.shubh.preference.ShapePreference;
import ruthless.shubh.preference.ThemePreference;

import shubh.ruthless.R;

/**
 * Main settings screen, and the base of the section screens (home, dock, drawer, gestures,
 * styles). A section screen puts its own fragment and title in place after this onCreate, so the
 * main fragment and title are only set up when this class itself is started.
 */
public class ShadeSettings extends Activity {

    /**
     * Implemented by settings dialogs; it carries no calls.
     */
    public interface ShadeSettingsListener {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so crashes in the rest of start-up are reported too.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        // Theme and window flags come before super.onCreate, as both helpers require.
        ActivityThemer.applyTheme(this);
        CustomizationHelper.applyCustomization(this);
        super.onCreate(savedInstanceState);
        // Exact class check: a section screen puts its own fragment and title in place.
        if (getClass() != ShadeSettings.class) {
            return;
        }
        // After recreation, the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ShadeSettingsFragment())
                    .commit();
        }
        setUpActionBar(R.string.settings_title);
    }

    /**
     * The centred custom title on a transparent action bar, with the home arrow, as on the other
     * settings screens.
     */
    protected void setUpActionBar(int titleRes) {
        // Inflated without a parent; setCustomView supplies the layout params.
        View customNav = getLayoutInflater().inflate(R.layout.actionbar, null);
        TextView title = customNav.findViewById(R.id.actionBar);
        title.setText(titleRes);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Only the custom view is shown, so the default title does not appear next to the
            // centred one.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // The arrow arrives as android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, returning to the screen beneath rather than starting a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Base fragment of every settings screen: it stores into the launcher's preferences file and
     * opens the settings dialogs by preference key.
     */
    public static class ShadeSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        /** The file Utilities.getPrefs reads, so what the screens store is what the launcher uses. */
        private static final String LAUNCHER_PREFS = "com.android.launcher3.prefs";

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Must come before setPreferencesFromResource, so the inflated preferences read and
            // write this file.
            getPreferenceManager().setSharedPreferencesName(LAUNCHER_PREFS);
            // Section screens load their own XML after calling this.
            if (getClass() == ShadeSettingsFragment.class) {
                setPreferencesFromResource(R.xml.shade_preferences, rootKey);
            }
        }

        /**
         * Every click reaches here through the tree listener, so subclasses need not register
         * themselves on each preference; anything not handled keeps its default (intent, dialog).
         */
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            return onPreferenceClick(preference) || super.onPreferenceTreeClick(preference);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            // Preferences without a key, such as categories, open no dialog.
            if (key == null) {
                return false;
            }
            DialogFragment dialog;
            switch (key) {
                case "pref_theme_dialog":
                    dialog = new ThemePreference();
                    break;
                case "pref_icon_pack_dialog":
                    dialog = new IconPackPreference();
                    break;
                case "pref_icon_shape_dialog":
                    dialog = new ShapePreference();
                    break;
                case "pref_icon_size_dialog":
                    dialog = new CustomIconPreference();
                    break;
                case "pref_grid_dialog":
                    dialog = new CustomGridPreference();
                    break;
                case "pref_backup_restore":
                    dialog = new BackupRestorePreference();
                    break;
                case "pref_reset_names":
                    dialog = new RuthlessUtilities.resetNames();
                    break;
                case "pref_reset_icons":
                    dialog = new RuthlessUtilities.ResetAppIconsDialog();
                    break;
                default:
                    // false lets the default handling run.
                    return false;
            }
            // The key doubles as the fragment tag.
            dialog.show(getFragmentManager(), key);
            return true;
        }
    }
}
