/*
 * Shows the dock settings screen. The activity themes itself, adds DockFragment to the content
 * view on first creation and sets up a centered, transparent custom action bar with Up enabled.
 * The fragment loads the dock preferences and gives the "pref_dock_search" list the
 * DockSearchProvider constructor as its source of entries.
 */
package ruthless.shubh.preferencescreen;

import solritec.shade.ShadeSettings;
import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;
import solritec.shade.settings.DockSearchProvider;
import solritec.shade.settings.ReloadingListPreference;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import shubh.ruthless.R;

public class DockPreference extends ShadeSettings {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and customization run before super.onCreate so the activity's views are created
        // with them.
        ActivityThemer.applyTheme(this);
        CustomizationHelper.applyCustomization(this);
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the restored fragment is reused.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DockFragment())
                    .commit();
        }

        View customNav = getLayoutInflater().inflate(R.layout.actionbar, null);

        TextView title = customNav.findViewById(R.id.actionBar);
        title.setText(R.string.hotseat_default);

        ActionBar actionBar = getActionBar();

        // Needs a theme with an action bar, since getActionBar returns null otherwise.
        assert actionBar != null;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setElevation(0);
    }

    public static class DockFragment extends ShadeSettings.ShadeSettingsFragment {

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Shared setup in the superclass runs first; setPreferencesFromResource then makes the
            // dock XML this fragment's screen.
            super.onCreatePreferences(savedInstanceState, rootKey);
            setPreferencesFromResource(R.xml.dock_preference, rootKey);
            // The cast needs the XML to declare a ReloadingListPreference under this key.
            ReloadingListPreference lp = (ReloadingListPreference) findPreference("pref_dock_search");
            // The constructor reference works as a factory, so the list gets its entries from
            // DockSearchProvider.
            lp.setEntriesProvider(DockSearchProvider::new);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
