package solritec.shade.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import shubh.ruthless.R;

/**
 * Feed apps for the page left of the home screen: "none" (empty value), then every app with a
 * service answering the launcher-overlay action, stored as its package name.
 */
public class FeedProvider implements ReloadingListPreference.EntriesProvider {
    private static final String OVERLAY_ACTION = "com.android.launcher3.WINDOW_OVERLAY";

    private final List<CharSequence> entries = new ArrayList<>();
    private final List<CharSequence> entryValues = new ArrayList<>();

    public FeedProvider(Context context) {
        entries.add(context.getString(R.string.feed_provider_none));
        // "None" always comes first and has the empty value.
        entryValues.add("");

        PackageManager pm = context.getPackageManager();
        // Overlay services filter on the "app" scheme; the data names the asking launcher.
        Intent intent = new Intent(OVERLAY_ACTION)
                .setData(Uri.parse("app://" + context.getPackageName() + ":" + Process.myUid()));
        for (ResolveInfo info : pm.queryIntentServices(intent, 0)) {
            String packageName = info.serviceInfo.packageName;
            // One app may have several overlay services. It is listed once, under the first one
            // found.
            if (!entryValues.contains(packageName)) {
                // The app's label is used rather than the service's, because the entry stands for
                // the package.
                entries.add(info.serviceInfo.applicationInfo.loadLabel(pm));
                entryValues.add(packageName);
            }
        }
    }

    @Override
    public CharSequence[] getEntries() {
        // A new array on each call, sized to the list.
        return entries.toArray(new CharSequence[0]);
    }

    @Override
    public CharSequence[] getEntryValues() {
        return entryValues.toArray(new CharSequence[0]);
    }
}
