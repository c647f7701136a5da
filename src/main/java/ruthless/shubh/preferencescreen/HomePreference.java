/*
 * Shows the home screen settings. The activity themes itself, adds HomeFragment once and sets up
 * the same centered, transparent action bar as the other screens. The fragment gives the feed
 * provider list its entries through FeedProvider. It mirrors each choice into the boolean
 * "pref_enable_minus_one", and on Android S or later removes the round-corner option.
 */
package ruthless.shubh.preferencescreen;

import solritec.shade.ShadeSettings;
import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;
import solritec.shade.settings.FeedProvider;
import solritec.shade.settings.ReloadingListPreference;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.android.launcher3.Utilities;

import shubh.ruthless.R;

public class HomePreference extends ShadeSettings {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityThemer.applyTheme(this);
        CustomizationHelper.applyCustomization(this);
        super.onCreate(savedInstanceState);
        // Only on first creation; a recreated activity reuses its restored fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new HomeFragment()).commit();
        }

        View customNav = this.getLayoutInflater().inflate(R.layout.actionbar, null);
        TextView title = customNav.findViewById(R.id.actionBar);
        title.setText(R.string.home_screen);
        ActionBar actionBar = this.getActionBar();
        assert actionBar != null;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setElevation(0.0F);
    }

    public static class HomeFragment extends ShadeSettings.ShadeSettingsFragment {

        /**
         * Any non-empty provider value enables the feature; an empty string stores false.
         * Returning true lets the list save the new value itself.
         */
        private boolean onMinusOneChanged(Preference preference, Object newValue) {
            // The cast needs newValue to be a String, which a list preference's change value is.
            Utilities.getPrefs(this.getActivity()).edit().putBoolean("pref_enable_minus_one", !TextUtils.isEmpty((String)newValue)).apply();
            findPreference("yourPref");
            return true;
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            super.onCreatePreferences(savedInstanceState, rootKey);
            this.setPreferencesFromResource(R.xml.home_preference, rootKey);
            PreferenceCategory category = (PreferenceCategory)this.findPreference("category_customization");
            ReloadingListPreference lp = (ReloadingListPreference)this.findPreference("pref_feed_provider");
            // The constructor reference works as a factory for the list's entries.
            lp.setEntriesProvider(FeedProvider::new);
            // The method reference serves as the change listener, so each selection updates
            // "pref_enable_minus_one" too.
            lp.setOnPreferenceChangeListener(this::onMinusOneChanged);

            // On S and later the round-corner preference is removed from its category.
            if (Utilities.ATLEAST_S) {
                // Requires "pref_round_corner" to sit in the "category_customization" category,
                // since it is removed from there.
                category.removePreference(this.findPreference("pref_round_corner"));
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
