package ruthless.shubh.preferencescreen;

import solritec.shade.ShadeSettings;

import android.os.Bundle;

import com.android.launcher3.Utilities;

import shubh.ruthless.R;

/**
 * Styles settings screen (theme, icon pack, icon shape, icon size, grid): hosts StylesFragment
 * under the shared custom action bar. Its entries open their dialogs through ShadeSettingsFragment.
 */
public class StylesPreference extends ShadeSettings {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the restored fragment is already in place, and
        // replacing it would drop its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new StylesFragment())
                    .commit();
        }
        // Done here because ShadeSettings.onCreate sets no title for subclasses.
        setUpActionBar(R.string.category_styles);
    }

    public static class StylesFragment extends ShadeSettings.ShadeSettingsFragment {

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // super points the manager at the launcher's preferences file, which has to happen
            // before the XML binds its preferences.
            super.onCreatePreferences(savedInstanceState, rootKey);
            setPreferencesFromResource(R.xml.styles_preference, rootKey);
            // The dialogs store the label of the choice; it shows until the next choice.
            showStoredSummary("pref_theme_dialog", "theme_sum");
            showStoredSummary("pref_icon_pack_dialog", "icon_pack_sum");
            showStoredSummary("pref_icon_shape_dialog", "shape_sum");
        }

        private void showStoredSummary(String key, String summaryKey) {
            // Each key must exist in styles_preference, because findPreference gives null for a
            // missing one.
            findPreference(key).setSummary(Utilities.getPrefs(getContext())
                    .getString(summaryKey, getContext().getString(R.string.default_value)));
        }
    }
}
