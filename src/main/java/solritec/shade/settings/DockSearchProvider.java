/*
 * Lists the small widget providers once, at construction, as two parallel arrays that share each
 * index: the label shown to the user and the flattened provider component that gets stored.
 * ReloadingListPreference builds a new instance each time the list opens, so these arrays are
 * never refreshed in place.
 */
package solritec.shade.settings;

import solritec.shade.customization.WidgetProviders;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Search-bar choices of the dock: the widgets small enough for the search bar slot, stored as
 * their flattened provider component.
 */
public class DockSearchProvider implements ReloadingListPreference.EntriesProvider {
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;

    public DockSearchProvider(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppWidgetProviderInfo> providers = WidgetProviders.getSmallWidgetProviders(context);
        entries = new CharSequence[providers.size()];
        entryValues = new CharSequence[providers.size()];
        for (int i = 0; i < providers.size(); i++) {
            entries[i] = providers.get(i).loadLabel(pm);
            // flattenToString gives the package/class form, which
            // ComponentName.unflattenFromString turns back into the provider.
            entryValues[i] = providers.get(i).provider.flattenToString();
        }
    }

    @Override
    public CharSequence[] getEntries() {
        return entries;
    }

    @Override
    public CharSequence[] getEntryValues() {
        return entryValues;
    }
}
