/*
 * Lets the user bind five gestures to actions, each a ListPreference whose summary shows the
 * current binding. updateSummary turns a stored value into a label: an "act_" value into an intent
 * label, an "app_" value into an installed app's name, otherwise the matching list entry. Choosing
 * "18" or "19" opens an app or activity picker and sets pendingReturn. When the fragment next
 * resumes with that flag set, it restarts its activity's intent with CLEAR_TOP and a fade.
 */
package ruthless.shubh.preferencescreen;

import solritec.shade.ShadeSettings;
import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;

import android.app.ActionBar;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import ruthless.shubh.appList.ActivitiesList;
import ruthless.shubh.appList.AppsInstalledList;
import ruthless.shubh.gestures.IntentLabels;

import shubh.ruthless.R;

public class GesturesPreference extends ShadeSettings {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityThemer.applyTheme(this);
        CustomizationHelper.applyCustomization(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            this.getFragmentManager().beginTransaction().replace(android.R.id.content, new GesturesFragment()).commit();
        }

        View customNav = this.getLayoutInflater().inflate(R.layout.actionbar, null);
        TextView title = customNav.findViewById(R.id.actionBar);
        title.setText(R.string.category_gestures);
        ActionBar actionBar = this.getActionBar();
        assert actionBar != null;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setElevation(0.0F);
    }

    public static class GesturesFragment extends ShadeSettings.ShadeSettingsFragment implements Preference.OnPreferenceChangeListener {
        /**
         * The five gesture lists, looked up once in onCreatePreferences and all sharing this
         * fragment as change listener.
         */
        ListPreference swipeDownOneFingers;
        ListPreference swipeDownTwoFingers;
        ListPreference longTap;
        ListPreference doubleTap;
        ListPreference homeButton;
        ActionBar actionBar;
        /**
         * Must be set before updateSummary runs, since "act_" labels are resolved with it.
         */
        Context context;
        /**
         * True from launching a picker until the next onResume.
         */
        Boolean pendingReturn = false;

        // Values prefixed "act_" name an action, "app_" a package; others map to list entries
        private void updateSummary(ListPreference preference, String newValue) {
            CharSequence summary;
            // newValue must be non-null or startsWith throws. substring(4) strips the
            // four-character prefix, so "act_x" looks up the label for "x".
            if (newValue.startsWith("act_")) {
                summary = IntentLabels.getIntentLabel(this.context, newValue.substring(4));
                preference.setSummary(summary);
            }

            // This check is separate from the "act_" one, so an "act_" value also reaches the
            // entry loop below. There an exact entry-value match replaces the intent label just
            // set.
            if (newValue.startsWith("app_")) {
                summary = "App not found";

                try {
                    PackageManager pm = this.getActivity().getPackageManager();
                    // For example "app_com.example.mail" becomes "com.example.mail". If that
                    // package is not installed, the summary falls back to "App not found".
                    ApplicationInfo ai = pm.getApplicationInfo(newValue.substring(4), PackageManager.GET_META_DATA);
                    summary = pm.getApplicationLabel(ai);
                    preference.setSummary(summary);
                } catch (PackageManager.NameNotFoundException ignored) {
                    preference.setSummary(summary);
                }
            } else {
                // Stops at the first equal entry value; with no match the summary is left as it
                // was.
                for(int i = 0; i < preference.getEntryValues().length; ++i) {
                    if (preference.getEntryValues()[i].equals(newValue)) {
                        summary = preference.getEntries()[i];
                        preference.setSummary(summary);
                        break;
                    }
                }
            }

        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            super.onCreatePreferences(savedInstanceState, rootKey);
            this.setPreferencesFromResource(R.xml.gestures_preference, rootKey);
            this.actionBar = this.getActivity().getActionBar();
            // Each cast needs the XML to declare a ListPreference under that key.
            this.swipeDownOneFingers = (ListPreference)this.findPreference("pref_swipe_down_one_fingers");
            this.swipeDownTwoFingers = (ListPreference)this.findPreference("pref_swipe_down_two_fingers");
            this.longTap = (ListPreference)this.findPreference("pref_long_tap");
            this.homeButton = (ListPreference)this.findPreference("pref_home_button");
            this.doubleTap = (ListPreference)this.findPreference("pref_double_tap");
            this.swipeDownOneFingers.setOnPreferenceChangeListener(this);
            this.swipeDownTwoFingers.setOnPreferenceChangeListener(this);
            this.longTap.setOnPreferenceChangeListener(this);
            this.homeButton.setOnPreferenceChangeListener(this);
            this.doubleTap.setOnPreferenceChangeListener(this);

            // Set before the five updateSummary calls below, which read it for "act_" values.
            this.context = this.getContext();
            this.updateSummary(this.swipeDownOneFingers, this.swipeDownOneFingers.getValue());
            this.updateSummary(this.swipeDownTwoFingers, this.swipeDownTwoFingers.getValue());
            this.updateSummary(this.longTap, this.longTap.getValue());
            this.updateSummary(this.homeButton, this.homeButton.getValue());
            this.updateSummary(this.doubleTap, this.doubleTap.getValue());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Intent intent;
            Bundle options;
            // "18" and "19" open the app and activity pickers
            if (newValue.equals("18")) {
                // The picker slides in with enter_app; 0 means no exit animation for this screen.
                options = androidx.core.app.ActivityOptionsCompat.makeCustomAnimation(this.getContext(), R.anim.enter_app, 0).toBundle();
                intent = new Intent(this.getActivity(), AppsInstalledList.class);
                // The picker receives the preference's title and key as extras.
                intent.putExtra("preference_title", preference.getTitle());
                intent.putExtra("preference_key", preference.getKey());
                this.startActivity(intent, options);
                // Returning true lets the list store "18" itself; onResume then relaunches the
                // screen.
                this.pendingReturn = true;
                return true;
            } else if (newValue.equals("19")) {
                options = androidx.core.app.ActivityOptionsCompat.makeCustomAnimation(this.getContext(), R.anim.enter_app, 0).toBundle();
                intent = new Intent(this.getActivity(), ActivitiesList.class);
                intent.putExtra("preference_title", preference.getTitle());
                intent.putExtra("preference_key", preference.getKey());
                this.startActivity(intent, options);
                this.pendingReturn = true;
                return true;
            } else {
                // Ordinary values get their summary updated at once, and returning true lets the
                // list persist them.
                this.updateSummary((ListPreference)preference, (String)newValue);
                return true;
            }
        }

        @Override
        public void onResume() {
            // Relaunch this screen after returning from a picker
            if (this.pendingReturn) {
                // Cleared before the relaunch so a later resume of this same instance does not
                // relaunch again.
                this.pendingReturn = false;
                Intent intent = this.getActivity().getIntent();
                // Reuses the intent that started the activity, with CLEAR_TOP and a fade in place
                // of the default transition.
                this.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), ActivityOptions.makeCustomAnimation(this.getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
            }

            super.onResume();
        }
    }
}
