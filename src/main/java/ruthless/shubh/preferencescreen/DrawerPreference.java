/*
 * Shows the app drawer settings screen. The activity themes itself, adds AllAppsFragment once and
 * sets up a centered transparent action bar. The fragment loads the drawer preferences and
 * disables the drawer search-bar option while the dock search bar is visible. Tapping the color
 * entry opens a ColorPreference dialog; that entry's summary shows the "color_sum" preference.
 */
package ruthless.shubh.preferencescreen;

import solritec.shade.ShadeSettings;
import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.android.launcher3.Utilities;

import ruthless.shubh.RuthlessPrefs;
import ruthless.shubh.preference.ColorPreference;

import shubh.ruthless.R;

public class DrawerPreference extends ShadeSettings {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityThemer.applyTheme(this);
        CustomizationHelper.applyCustomization(this);
        super.onCreate(savedInstanceState);
        // Only on first creation; a recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AllAppsFragment())
                    .commit();
        }

        View customNav = getLayoutInflater().inflate(R.layout.actionbar, null);

        TextView title = customNav.findViewById(R.id.actionBar);
        title.setText(R.string.allapps_default);

        ActionBar actionBar = getActionBar();

        assert actionBar != null;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setElevation(0);
    }

    public static class AllAppsFragment extends ShadeSettings.ShadeSettingsFragment {
        private Context context;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            super.onCreatePreferences(savedInstanceState, rootKey);
            this.setPreferencesFromResource(R.xml.drawer_preference, rootKey);
            this.context = this.getActivity();
            findPreference("category_hotseat");
            // The two search bars are exclusive on this screen: while RuthlessPrefs reports the
            // dock bar visible, the drawer bar option is greyed out.
            findPreference("pref_all_apps_search_bar").setEnabled(!RuthlessPrefs.isDockSearchBarVisible(this.getContext()));
            Preference colorEntry = findPreference("pref_color_entry");
            // Routes taps to onPreferenceClick below.
            colorEntry.setOnPreferenceClickListener(this);
            // Falls back to the default_value string when "color_sum" has never been written.
            colorEntry.setSummary(Utilities.getPrefs(this.getContext()).getString("color_sum", this.getContext().getString(R.string.default_value)));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // result is false only for the color entry key
            boolean result;
            // Switching on a String key needs the key to be non-null, otherwise the switch throws
            // NullPointerException.
            switch(preference.getKey()) {
                case "pref_color_entry":
                    result = false;
                    break;
                default:
                    result = true;
            }

            if (!result) {
                // Returning true after showing the dialog marks the click as handled. Every other
                // key returns false, leaving default handling in place.
                ColorPreference dialogFragment = new ColorPreference();
                // The preference key doubles as the fragment tag.
                dialogFragment.show(this.getFragmentManager(), preference.getKey());
                return true;
            } else {
                return false;
            }
        }
    }
}
